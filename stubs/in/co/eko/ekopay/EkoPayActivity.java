// Stand-in for the Eko AEPS SDK's screen: like the NovityPay stand-in, it shows the extras it was opened
// with and returns the typed text as the "result" extra (RESULT_OK); back returns RESULT_CANCELED.
package in.co.eko.ekopay;

public class EkoPayActivity extends com.novitypayrecharge.NPHomePage {
}
