package com.cyterex.commonUpi;

import android.util.Log;

import com.norvalia.BasePage;
import com.cyterex.R;

import d.b.g.p;
import d.c.a.a.c_2;

import org.json.JSONObject;

/**
 * Handles the charge lookup. On success it shows a confirmation with UPI ID, name, amount and
 * charge; Yes sends the transfer and No does nothing.
 */
class ChargeResponseCallback implements p {
    final SubmitClickListener submitListener;
    final String upiId;
    final String recipientName;
    final String senderMobile;
    final String senderName;

    ChargeResponseCallback(SubmitClickListener listener, String upi, String recipient, String mobile, String name) {
        submitListener = listener;
        upiId = upi;
        recipientName = recipient;
        senderMobile = mobile;
        senderName = name;
    }

    @Override
    public void a(d.b.e.a errorResponse) {
        String temp;
        if (errorResponse.b() != 0) {
            temp = "onError errorCode : " + errorResponse.b();
            Log.d("ContentValues", temp);
            temp = "onError errorBody : " + errorResponse.a();
            Log.d("ContentValues", temp);
        }

        temp = "onError errorDetail : " + errorResponse.c();
        Log.d("ContentValues", temp);
        BasePage.closeProgressDialog();
        BasePage.toastValidationMessage(submitListener.owner, submitListener.owner.getResources().getString(R.string.common_error), R.drawable.error);
    }

    @Override
    public void b(String response) {
        if (!response.isEmpty()) {

            try {
                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                JSONObject jobj_temp = new JSONObject(response);
                Log.d("ContentValues", "" + jobj_temp);

                JSONObject jobj_mrresp = jobj_temp.getJSONObject("MRRESP");
                int status = jobj_mrresp.getInt("STCODE");
                BasePage.closeProgressDialog();
                if (status == 0) {
                    int pendingRequestCode = submitListener.owner.pendingRequestCode;
                    // On success STMSG carries the charge. Example message: "UPI ID :
                    // shop@bank\nName : Big Shop\nAmount :100.0\nCharge :" followed by STMSG.
                    submitListener.owner.transactionCharge = jobj_mrresp.getString("STMSG");
                    String message = "UPI ID : " + upiId + "\nName : " + recipientName + "\nAmount :" + submitListener.owner.amount + "\nCharge :" + submitListener.owner.transactionCharge;
                    c_2 dialog = new c_2(submitListener.owner);
                    dialog.m(submitListener.owner.getResources().getString(R.string.app_name));
                    dialog.k(message);
                    dialog.h(R.color.dialogInfoBackgroundColor);
                    dialog.j(R.drawable.ic_dialog_info, R.color.white);
                    dialog.g(true);
                    dialog.u(submitListener.owner.getString(R.string.dialog_yes_button));
                    dialog.w(R.color.dialogInfoBackgroundColor);
                    dialog.v(R.color.white);
                    dialog.q(submitListener.owner.getString(R.string.dialog_no_button));
                    dialog.s(R.color.dialogInfoBackgroundColor);
                    dialog.r(R.color.white);
                    dialog.t(new ConfirmTransferAction(this));
                    dialog.p(new d.c.a.a.j.a() {
                        @Override
                        public void a() {

                        }
                    });
                    dialog.n();
                } else {
                    BasePage.toastValidationMessage(submitListener.owner, jobj_mrresp.getString("STMSG"), R.drawable.error);
                    // Cleared so that a failed lookup never leaves an earlier charge in place.
                    submitListener.owner.transactionCharge = "";
                }


            } catch (Exception e) {
                e.printStackTrace();
                BasePage.closeProgressDialog();
                BasePage.toastValidationMessage(submitListener.owner, submitListener.owner.getResources().getString(R.string.common_error), R.drawable.error);
            }
        }
    }
}
