package com.cyterex;

import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyterex.adapter.FirmSuggestionAdapter;
import com.cyterex.callback.HomeHost;
import com.norvalia.common.SessionStore;
import com.norvalia.model.MemberInfo;
import com.norvalia.request.SoapCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the forms the home tiles open (TopupTransfer, TopupRequest, VoucherEntry, memberdebit,
 * DTHActivation_connection): the member picked from the member list home loaded and the payment
 * mode (on the forms that have them), the amount, the field checks, the wallet choice where the
 * account has two, and the one request whose reply's message is shown.
 */
public abstract class EntryForm extends BaseActivity implements HomeHost {

    AutoCompleteTextView memberBox;
    EditText amountField, remarksField;
    Spinner paymentMode;
    MemberInfo member;

    /** Checks the screen's fields in their order; false once one has shown its error. */
    abstract boolean checkFields();

    /** Posts the screen's request for the wallet (1 regular, 2 DMR). */
    abstract void send(int wallet);

    /** Hooks up the back arrow and the layout's member box, payment modes, amount, remarks and submit button. */
    void setUpForm() {
        backButton.setOnClickListener(v -> onBackPressed());
        amountField = findViewById(R.id.et_amount);
        remarksField = findViewById(R.id.remarks);
        paymentMode = findViewById(R.id.sp_payment_mode);
        if (paymentMode != null) {
            choices(paymentMode, "Select Payment Mode", Arrays.asList(getResources().getStringArray(R.array.paymentmode)));
        }
        memberBox = findViewById(R.id.autoCompleteTextView1);
        ArrayList<MemberInfo> members = getMemberList(this, "");
        if (memberBox != null && members != null) {
            memberBox.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            FirmSuggestionAdapter adapter = new FirmSuggestionAdapter(this, R.layout.autocompletetextview_layout, members);
            memberBox.setThreshold(3);
            memberBox.setAdapter(adapter);
            // Any edit drops the picked member; a pick replaces the text before its click sets it.
            onEdit(memberBox, () -> member = null);
            memberBox.setOnItemClickListener((parent, view, position, id) -> {
                hideKeyboard(this);
                member = adapter.getItem(position);
            });
        }
        findViewById(R.id.buttonSubmit).setOnClickListener(v -> {
            if (!checkFields()) {
                return;
            }
            if (memberBox != null && SessionStore.getWalletCount() == 2) {
                showWalletDialog(this, new CharSequence[]{"Regular Wallet", "DMR Wallet"});
            } else {
                send(1);
            }
        });
    }

    @Override
    public void onRetryRequested(int walletType) {
        send(walletType);
    }

    @Override
    public void onDialogDismissed() {
    }

    /** The hint, then the items (by their text), as the spinner's entries. */
    static void choices(Spinner spinner, String hint, List<?> items) {
        ArrayList<Object> entries = new ArrayList<>();
        entries.add(hint);
        entries.addAll(items);
        spinner.setAdapter(new ArrayAdapter<>(spinner.getContext(), android.R.layout.simple_list_item_1, entries));
    }

    static String text(EditText field) {
        return field.getText().toString().trim();
    }

    /** True when the field's text matches the pattern; else the field shows the error. */
    boolean valid(EditText field, String pattern, int error) {
        return text(field).matches(pattern) || refuse(field, error);
    }

    private boolean refuse(EditText field, int error) {
        field.setError(getString(error));
        field.requestFocus();
        return false;
    }

    /** True when an entry after the spinner's hint is chosen; else says so. */
    boolean chosen(Spinner spinner, int error) {
        if (spinner.getSelectedItemPosition() > 0) {
            return true;
        }
        showMessage(this, getString(error), R.drawable.error);
        return false;
    }

    /** A member picked from the suggestions and not edited since (typed text alone names none). */
    boolean memberPicked() {
        return member != null && !text(memberBox).isEmpty() || refuse(memberBox, R.string.plsenterfirm);
    }

    /** An amount of at least 1, with at most two decimals. */
    boolean amountValid() {
        return valid(amountField, ".+", R.string.plsenteramnt)
                && valid(amountField, "0*[1-9]\\d*(\\.\\d{1,2})?", R.string.plsentercrectamnt);
    }

    /** The member, wallet, amount and remarks of a member entry, then the screen's own tags and values. */
    String[] memberEntry(int wallet, String... more) {
        List<String> tags = new ArrayList<>(Arrays.asList("MEMBERCODE", member.getMemberCode(), "WT", String.valueOf(wallet),
                "AMOUNT", text(amountField), "REMARKS", text(remarksField)));
        tags.addAll(Arrays.asList(more));
        return tags.toArray(new String[0]);
    }

    /**
     * Posts the request and shows the reply's message; on success the form clears and, where
     * money moved, the balance is fetched again.
     */
    void post(String operation, String reqType, boolean moneyMoved, String... tagsAndValues) {
        submitForm(operation, SoapCall.mrreq(reqType, tagsAndValues), "392", () -> {
            clear(findViewById(android.R.id.content));
            member = null;
            if (moneyMoved) {
                refreshBalance();
            }
        });
    }

    /** Empties the text fields and puts the spinners back on their hint. */
    private static void clear(View view) {
        if (view instanceof EditText) {
            ((EditText) view).setText("");
        } else if (view instanceof Spinner) {
            ((Spinner) view).setSelection(0);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clear(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
