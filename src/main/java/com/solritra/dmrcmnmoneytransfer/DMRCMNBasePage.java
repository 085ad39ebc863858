/*
 * Builds a printable payment receipt and shows the module's standard error and success dialogs.
 * showPaymentReceipt assembles an HTML page from the transaction fields, escaping each one through
 * htmlText, then appends a receipt footer and a timestamp taken in a fixed time zone. It loads the
 * page into a WebView that is never added to a layout. When the page finishes loading, its
 * WebViewClient hands the view to createWebPrintJob, which opens the system print flow, then
 * closes the shared progress dialog and drops the printWebView reference. The two dialog helpers
 * are independent of the receipt path and need only a Context to attach to.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvalia.BasePage;
import com.norvalia.common.AppSettings;
import com.norvalia.common.SessionStore;
import com.norvalia.ui.DrawerActivity;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import java.util.Calendar;
import java.util.TimeZone;

public class DMRCMNBasePage extends DrawerActivity {
    /**
     * Strong reference to the off-screen receipt WebView from the moment loading starts until
     * onPageFinished clears it; otherwise the only reference is the local variable in
     * showPaymentReceipt, which goes out of scope when that method returns while the page is still
     * loading.
     */
    private WebView printWebView;

    /**
     * Escapes text for the receipt HTML, so "A&B" becomes "A&amp;B". String.valueOf turns null
     * into the text "null", because htmlEncode itself cannot take null.
     */
    private static String htmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Sends the loaded WebView to the Android print framework under the job name "Document" with
     * default print attributes, so the user picks printer, paper and margins in the system dialog.
     * PrintManager exists from KitKat and createPrintDocumentAdapter with a name argument from
     * Lollipop, so each call sits behind its own API-level check.
     */
    private void createWebPrintJob(Context context, WebView view) {
        PrintManager printManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            printAdapter = view.createPrintDocumentAdapter("Document");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            printManager.print("Document", printAdapter, new PrintAttributes.Builder().build());
    }

    // Renders the receipt into an off-screen WebView and prints it once loaded
    public void showPaymentReceipt(Context context, String bankRefNumber, String trnId,
                                   String senderName, String senderMobileNo, String beneficiaryName,
                                   String beneficiaryDetail, String beneficiaryAccNo,
                                   String beneficiaryAmt, String trnDate, String trnStatus,
                                   String trnMode) {
        // onPageFinished calls BasePage.closeProgressDialog, so any progress dialog open when this
        // method is called stays up until the page has loaded and the print job has been started.
        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs once the HTML given to loadDataWithBaseURL has loaded, so the print adapter
                // is made from the finished receipt rather than an empty view.
                createWebPrintJob(context, view);
                BasePage.closeProgressDialog();
                // Releases the reference set at the end of showPaymentReceipt now that the page
                // has been handed to the print framework.
                printWebView = null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load any navigated URL itself instead of
                // handing it to another app; the receipt markup has no links of its own.
                return false;
            }
        });
        // Each transaction field passes through htmlText before being spliced into the markup, so
        // a name containing < or & prints as text instead of changing the table, and a null field
        // prints as the word null.
        String htmlDocument = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "<head><title></title><style type=\"text/css\" media=\"print\">\n " +
                "       @page {\n" +
                "            size: auto; /* auto is the initial value */\n" +
                "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
                "        }\n" +
                "\n" +
                "        html {\n" +
                "            background-color: #FFFFFF;\n" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
                "        }\n" +
                "    </style>\n" +
                "    <style type=\"text/css\">\n" +
                "        .auto-style2 {\n" +
                "            text-align: justify;\n" +
                "        }\n" +
                "\n" +
                "        .auto-style4 {\n" +
                "            text-align: right;\n" +
                "            height: 2px;\n" +
                "            margin-top: 0px;\n" +
                "        }\n" +
                "\n" +
                "        tr {\n" +
                "            border-bottom: 1px solid black;\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "\n" +
                "        .newStyle1 {\n" +
                "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
                "        }\n" +
                "\n" +
                "        .newStyle2 {\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:100px; height:34px;\" />\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n" +
                "                <div style=\"height: 15px; width:100%;\">\n" +
                "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" +
                "                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" +
                "                    </h4>\n" +
                "                </div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
                "                   <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Trn ID</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTxDate\" style=\"font-size: 14px;\">" + htmlText(trnId) + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 14px;\">" + htmlText(senderName) + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Mobile</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 14px;\">" + htmlText(senderMobileNo) + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Beneficiary Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 14px;\">" + htmlText(beneficiaryName) + "</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Account</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + htmlText(beneficiaryAccNo) + "</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Amount</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + htmlText(beneficiaryAmt) + "</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Date</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + htmlText(trnDate) + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Bank Ref No</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + htmlText(bankRefNumber) + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Status</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + htmlText(trnStatus) + "</td>\n" +
                "                    </tr>\n" +
                "                   <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Mode</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + htmlText(trnMode) + "</td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\">" + SessionStore.getReceiptFooter() + "<br/> at ";
        // The footer timestamp is built as day:month:year:hour:minute:second, 24-hour and without
        // zero padding; for example the fifth day of the third month at 09:07:03 gives
        // 5:3:<year>:9:7:3.
        String footerDate;
        Calendar calendar = Calendar.getInstance();
        // A fixed zone ID is used instead of the device default, so the printed time is the
        // wall-clock time of that zone whatever zone the phone is set to.
        TimeZone tz = TimeZone.getTimeZone("Asia/Calcutta");
        calendar.setTimeZone(tz);
        int mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the +1 makes the first month print as 1, not 0.
        int mMonth = calendar.get(Calendar.MONTH) + 1;
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        footerDate = String.valueOf(mDay) + ":"
                + String.valueOf(mMonth) + ":" + String.valueOf(mYear);
        // HOUR_OF_DAY runs from 0 to 23, so a mid-afternoon time prints as 14 rather than 2.
        int mHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int mMinute = calendar.get(Calendar.MINUTE);
        int mSecond = calendar.get(Calendar.SECOND);
        footerDate += ":" + mHourOfDay + ":" + mMinute + ":" + mSecond;
        htmlDocument += footerDate;
        htmlDocument += "</span> </font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>";
        webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);
        // Set after the load has started; onPageFinished, which WebView calls back later, resets
        // it to null.
        printWebView = webView;
    }

    /**
     * Shows a non-cancelable error dialog titled with the app name, with a single OK button whose
     * handler adds no action of its own. show() does not block, so the caller carries on at once,
     * usually by returning.
     */
    public void showErrorDialog(Context context, String errorMessage) {
        new AwesomeErrorDialog(context)
                .setTitle(AppSettings.getAppName())
                .setMessage(errorMessage)
                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                .setCancelable(false)
                .setButtonText(context.getString(R.string.dialog_ok_button))
                .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                .setErrorButtonClick(new Closure() {
                    @Override
                    public void exec() {

                    }
                })
                .show();
    }

    /**
     * Success counterpart of showErrorDialog, with the same non-cancelable single-button layout
     * but success colours and icon; its positive-button handler is likewise empty.
     */
    public void showSuccessDialog(Context context, String successMessage) {
        new AwesomeSuccessDialog(context)
                .setTitle(AppSettings.getAppName())
                .setMessage(successMessage)
                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                .setCancelable(false)
                .setPositiveButtonText(context.getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {
                    }
                })
                .show();
    }
}
