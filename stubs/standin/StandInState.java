// Stand-in for the web service's data side: the retailer accounts, members, banks, services, reports and
// money movements in memory, seeded from seed.txt; handle() computes each MRRESP from the request and it,
// for the account whose MOBILENO the request carries (the first account when none). Each transaction, discount
// row, topup, topup request, voucher and member belongs to the account its OWNER names, and only it sees them.
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class StandInState {
    // The login reply's keys beside STCODE / STMSG (com.norvalia.ApiRequest reads them into the session).
    static final String[] LOGIN_KEYS = {"BALANCE", "DISCOUNT", "USERTYPE", "MEMBERLEVEL", "LEVELCOUNT", "LIMITLOW",
            "LIMITHIGH", "WALLETCOUNT", "OTPSTATUS", "DEVICETOKEN", "CITY", "EMAIL", "PINCODE", "STATEID", "RECEIPTFOOTER"};
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    final Map<String, List<Map<String, String>>> data = new LinkedHashMap<>();
    Map<String, String> acc;
    int nextId = 800000;

    StandInState(String seedFile) throws Exception {
        for (String line : Files.readAllLines(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|");
            Map<String, String> rec = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                String value = parts[i].substring(eq + 1).trim();
                // "T" / "T-n" [HH:mm] = today / n days ago
                if (value.matches("T(-\\d+)?( \\d\\d:\\d\\d)?")) {
                    String[] dt = value.split(" ");
                    LocalDate day = LocalDate.now().minusDays(dt[0].length() > 1 ? Integer.parseInt(dt[0].substring(2)) : 0);
                    value = day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + (dt.length > 1 ? " " + dt[1] : "");
                }
                rec.put(parts[i].substring(0, eq).trim(), value);
            }
            list(parts[0].trim()).add(rec);
        }
        acc = list("account").get(0);
    }

    List<Map<String, String>> list(String kind) {
        return data.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** The records of a kind that belong to the asking account. */
    List<Map<String, String>> mine(String kind) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> rec : list(kind)) {
            if (acc.get("MEMBERID").equals(rec.get("OWNER"))) {
                out.add(rec);
            }
        }
        return out;
    }

    /** Adds a record of the asking account. */
    void add(String kind, Map<String, String> rec) {
        rec.put("OWNER", acc.get("MEMBERID"));
        list(kind).add(rec);
    }

    Map<String, Object> handle(String op, Map<String, String> r) {
        Map<String, String> asked = find("account", "MOBILENO", f(r, "MOBILENO"));
        acc = asked.isEmpty() ? list("account").get(0) : asked;
        if (!op.equals("DoLogin") && (!f(r, "MOBILENO").isEmpty() && !f(r, "MOBILENO").equals(acc.get("MOBILENO"))
                || !f(r, "SMSPWD").isEmpty() && !f(r, "SMSPWD").equals(acc.get("SMSPWD")))) {
            return fail(1, "Invalid mobile number or SMS password");
        }
        switch (op) {
            case "DoLogin": return login(r);
            case "ForgetPassword": return forgetPassword(r);
            case "MemberEnquiry": return enquiry(r);
            case "ValidateOTP":
                return f(r, "OTP").equals(acc.get("OTP")) ? ok("OTP verified successfully") : fail(1, "Invalid OTP");
            case "UpdateDeviceToken":
                acc.put("DEVICETOKEN", f(r, "TOKEN"));
                return ok("Token updated");
            case "GetBalance": {
                Map<String, Object> m = ok(pick(balances(), "BALANCE", "DISCOUNT"));
                m.putAll(balances());
                return m;
            }
            case "RedeemDiscount": return redeem(r);
            case "GetMemberList": return rows(select(mine("member"), null, "", "MEMBERID", "MEMBERCODE", "FIRMNAME", "MEMBERNAME", "MOBILENO", "BALANCE", "DMRBAL", "COMMISSION"));
            case "GetServiceList": return rows(select(list("service"), null, "", "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID"));
            case "GetBankList": return rows(select(list("bank"), null, "", "BANKID", "BANKNAME", "ACCNAME", "ACNO", "IFSC"));
            case "GetOperatorList": {
                Map<String, Object> m = rows(select(list("operator"), "SERVICETYPE", f(r, "SERTYPE"), "OPERATORID", "OPERATORNAME", "SERVICETYPE", "STATUS", "OPERATORCODE", "REMARK", "LIMIT", "BAL"));
                m.put("TOTALOS", money(outstanding("")));
                return m;
            }
            case "GetNewsList": return rows(select(list("news"), null, "", "NEWSID", "NEWS"));
            case "GetNotificationsList": return rows(select(list("notification"), null, "", "NOTIFICATION"));
            case "GetPatternList": return rows(select(list("pattern"), null, "", "PATTERNID", "PATTERNNAME"));
            case "GetGroupList": return rows(select(list("group"), null, "", "GROUPID", "GROUPNAME"));
            case "GetMembershipSchemeList": return rows(select(list("scheme"), null, "", "SCMID", "SCMNAME"));
            case "GetTransactionReport":
            case "GetTransactionStatus": return transactions(op, r);
            case "GetTopupList": {
                String code = f(r, "MEMBERCODE");
                List<Object> out = new ArrayList<>();
                for (Map<String, String> t : mine("topup")) {
                    if ((code.isEmpty() || code.equalsIgnoreCase(t.get("MEMBERCODE"))) && inRange(t.get("ORDERDATE"), r)) {
                        Map<String, String> row = pick(t, "MEMBERCODE", "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT");
                        row.put("FIRMNAME", member("MEMBERCODE", t.get("MEMBERCODE")).getOrDefault("FIRMNAME", ""));
                        out.add(row);
                    }
                }
                Map<String, Object> m = rows(out);
                m.put("TOTALOS", money(outstanding(code)));
                return m;
            }
            case "GetTopupReceiveList": {
                String status = f(r, "STATUS");
                List<Object> out = new ArrayList<>();
                for (Map<String, String> t : mine("receive")) {
                    if (inRange(t.get("ORDERDATE"), r) && (all(status) && !"0".equals(status) || status.equals(t.get("STATUSID")))) {
                        Map<String, String> row = pick(t, "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT", "TOPUPBY");
                        row.put("STATUS", statusText(t.get("STATUSID"), "Accepted", "Rejected"));
                        out.add(row);
                    }
                }
                return rows(out);
            }
            case "GetTopupRequestList": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> t : mine("topupreq")) {
                    if ("0".equals(t.get("STATUSID"))) {
                        Map<String, String> row = pick(t, "ORDERID", "MEMBERCODE", "ORDERAMT", "BANKNAME", "PAYMENTMODE", "DISCPER", "ORDERDATE", "WT");
                        double disc = num(t.get("ORDERAMT")) * num(t.get("DISCPER")) / 100;
                        row.put("DISCRS", money(disc));
                        row.put("TOPUPAMT", money(num(t.get("ORDERAMT")) + disc));
                        row.put("WTN", "2".equals(t.get("WT")) ? "DMR Wallet" : "Main Wallet");
                        row.put("FIRMNAME", member("MEMBERCODE", t.get("MEMBERCODE")).getOrDefault("FIRMNAME", ""));
                        out.add(row);
                    }
                }
                return rows(out);
            }
            case "GetMemberLedger":
            case "GetMemberDiscLedger": {
                boolean disc = op.equals("GetMemberDiscLedger");
                String id = f(r, "MEMBERID"), wallet = f(r, "WT");
                if (!disc && !id.isEmpty() && !id.equals(acc.get("MEMBERID")) && member("MEMBERID", id).isEmpty()) {
                    return fail(1, "Please select a valid member");
                }
                List<Object> out = new ArrayList<>();
                for (Map<String, String> l : disc ? mine("discledger") : list("ledger")) {
                    if (inRange(l.get("TRNDATE"), r) && (disc || (id.isEmpty() ? acc.get("MEMBERID") : id).equals(l.get("MEMBERID"))
                            && (all(wallet) || wallet.equals(l.get("WALLET"))))) {
                        out.add(pick(l, "TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE"));
                    }
                }
                return rows(out);
            }
            case "GetVoucherReport": {
                String code = f(r, "MEMBERCODE"), wallet = f(r, "WT");
                List<Object> out = new ArrayList<>();
                for (Map<String, String> v : mine("voucher")) {
                    if (inRange(v.get("VOUCHERDATE"), r) && (code.isEmpty() || code.equalsIgnoreCase(v.get("MEMBERCODE")))
                            && (all(wallet) || wallet.equals(v.get("WALLET")))) {
                        Map<String, String> row = pick(v, "VOUCHERNO", "MEMBERCODE", "VOUCHERDATE", "REFNO", "AMOUNT", "REMARKS");
                        row.put("FIRMNAME", member("MEMBERCODE", v.get("MEMBERCODE")).getOrDefault("FIRMNAME", ""));
                        out.add(row);
                    }
                }
                return rows(out);
            }
            case "TopupTransfer":
            case "MemberDebit": return memberMoney(op.equals("TopupTransfer"), r);
            case "VoucherEntry": return voucherEntry(r);
            case "TopupRequest": return topupRequest(r);
            case "DTHActivation": return dthActivation(r);
            case "MemberRegistration": return register(r);
            case "WalletTransferRequest":
            case "WalletTransferConfirmRequest": return walletTransfer(op.equals("WalletTransferConfirmRequest"), r);
            case "GetEarningReport": {
                List<Object> out = new ArrayList<>();
                double total = 0;
                for (Map<String, String> l : mine("discledger")) {
                    if (inRange(l.get("TRNDATE"), r) && num(l.get("CRAMT")) > 0) {
                        out.add(rec("TRNDATE", l.get("TRNDATE"), "PARTICULARS", l.get("PARTICULARS"), "AMOUNT", l.get("CRAMT")));
                        total += num(l.get("CRAMT"));
                    }
                }
                Map<String, Object> m = rows(out);
                m.put("TOTAL", money(total));
                return m;
            }
            case "GetUPITransferReport": {
                String upi = find("service", "SMSCODE", "UPI").getOrDefault("SERVICEID", "");
                List<Object> out = new ArrayList<>();
                for (Map<String, String> t : mine("trn")) {
                    if (!upi.isEmpty() && upi.equals(t.get("SERVICEID")) && inRange(t.get("TRNDATE"), r)) {
                        Map<String, String> row = pick(t, "TRNDATE", "TRNNO", "UPIID", "UPINAME", "AMOUNT");
                        row.put("STATUSTEXT", statusText(t.get("STATUSID"), "Success", "Failed"));
                        out.add(row);
                    }
                }
                return rows(out);
            }
            case "GetDiscountMatrix": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> s : list("service")) {
                    String per = "0.00";
                    for (Map<String, String> d : mine("discount")) {
                        if (s.get("OPERATORID").equals(d.get("OPERATORID"))) {
                            per = d.get("DISCPER");
                        }
                    }
                    out.add(rec("SERVICENAME", s.get("SERVICENAME"), "DISCPER", per));
                }
                return rows(out);
            }
            case "GetProductOrderStatus": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> o : mine("order")) {
                    if (inRange(o.get("ORDERDATE"), r)) {
                        Map<String, String> row = pick(o, "ORDERDATE", "ORDERNO", "PRODUCT", "AMOUNT");
                        row.put("STATUS", statusText(o.get("STATUSID"), "Delivered", "Cancelled"));
                        out.add(row);
                    }
                }
                return rows(out);
            }
            case "PS_INDACCOpening": {
                String type = f(r, "ACTYPE");
                if (!type.matches("\\d+")) {
                    return fail(1, "Please select the account type");
                }
                String ref = "PS" + (nextId++);
                list("psind").add(rec("REF", ref, "ACTYPE", type, "DATE", now()));
                Map<String, String> msg = rec("RURL", acc.get("PSURL") + "?ref=" + ref + "&type=" + type + "&agent=" + acc.get("MEMBERCODE"),
                        "MSG", "Account opening request " + ref + " created");
                Map<String, Object> m = ok(msg);
                m.put("MSG", msg.get("MSG"));
                return m;
            }
            case "NWLA_GetAccessKey": {
                if (f(r, "DID").isEmpty()) {
                    return fail(1, "Device id is required");
                }
                String session = UUID.randomUUID().toString().replace("-", "");
                Map<String, Object> m = ok("Access key generated");
                m.put("SESSIONID", session);
                m.put("ACCESSKEY", sha256(session + acc.get("DK") + f(r, "DID")));
                m.put("ACCESSTO", LocalDateTime.now().plusMinutes(30).format(STAMP));
                list("npsession").add(rec("SESSIONID", session, "DID", f(r, "DID"), "DATE", now()));
                return m;
            }
            case "AEPSParameter": {
                String ts = String.valueOf(System.currentTimeMillis());
                return ok(rec("SKT", ts, "SK", hmac(acc.get("AEPSKEY"), ts), "DK", acc.get("DK"), "IID", acc.get("MOBILENO"),
                        "ACBU", acc.get("ACBU"), "UC", acc.get("MEMBERCODE"), "ILU", acc.get("ILU"), "SN", acc.get("FIRM"), "LNG", "en"));
            }
            case "DMRCMN_CustomerLogin": return dmrCustomerLogin(r);
            case "DMRCMN_UPICustomerLogin":
            case "PEAPO_UPICustomerLogin": return customerLogin(r);
            case "DMRCMN_CustomerEnroll": {
                String no = f(r, "CUSTOMERNO");
                if (!no.matches("\\d{10}")) {
                    return fail(1, "Invalid customer mobile number");
                }
                if (!customer(no).isEmpty()) {
                    return fail(4, "Customer already registered");
                }
                list("customer").add(rec("CMNO", no, "CNM", f(r, "FNAME"), "LNAME", f(r, "LNAME"), "ADDRESS", f(r, "AD1"),
                        "PC", f(r, "PC"), "CITY", f(r, "CITY"), "STATE", f(r, "STATE"), "LIMIT", money(num(acc.get("DMRLIMIT"))),
                        "OTP", otpNeeded(r) ? acc.get("OTP") : ""));
                Map<String, Object> m = ok(otpNeeded(r) ? "OTP sent to " + no : "Customer " + f(r, "FNAME") + " registered successfully");
                m.put("OTPREQ", otpNeeded(r) ? 1 : 0);
                return m;
            }
            case "DMRCMN_UPIVerify":
            case "PEAPO_UPIVerify": {
                Map<String, String> upi = find("upi", "UPIID", f(r, "UPIID"));
                if (upi.isEmpty()) {
                    return fail(1, "Invalid UPI ID " + f(r, "UPIID"));
                }
                Map<String, String> c = customer(f(r, "CUMOB"));
                if (!c.isEmpty() && find("recipient", "RACNO", upi.get("UPIID")).isEmpty()) {
                    list("recipient").add(rec("CMNO", c.get("CMNO"), "RNO", String.valueOf(list("recipient").size() + 1), "RID", "R" + (nextId++),
                            "RNM", upi.get("NAME"), "RMNO", "", "RBNM", "UPI", "RIFSC", upi.get("IFSC"), "RACNO", upi.get("UPIID"), "ASTATUS", "1"));
                }
                Map<String, Object> m = ok("UPI ID verified : " + upi.get("NAME"));
                m.put("RNM", upi.get("NAME"));
                m.put("IFSC", upi.get("IFSC"));
                m.put("LIMIT", c.getOrDefault("LIMIT", ""));
                return m;
            }
            case "DMRCMN_UPICustomerData": {
                Map<String, String> b = find("benef", "UPIID", f(r, "UPIID"));
                return b.isEmpty() ? fail(2, "No details saved for this UPI ID, please enter them")
                        : ok(pick(b, "BAN", "BPN", "BAD", "BCT", "BPC", "BEM", "BST"));
            }
            case "DMRCMN_GetTransactionCharge": {
                double amt = num(f(r, "AMT"));
                String error = transferError(amt, customer(f(r, "CM")));
                if (error != null) {
                    return fail(1, error);
                }
                Map<String, Object> m = ok(money(charge(amt)));
                acc.put("OTPREF", String.valueOf(100000 + (nextId++ % 900000)));
                m.put("OTPREF", acc.get("OTPREF"));
                return m;
            }
            case "DMRCMN_Transaction": return dmrTransfer(r);
            case "DMRCMN_UPITransaction":
            case "PEAPO_UPITransaction": return upiTransfer(r);
            case "DoRecharge": return recharge(r);
            default: return fail(1, "Unknown operation " + op);
        }
    }

    /** DoLogin: the user id is the account's mobile number and the password its SMS password. */
    private Map<String, Object> login(Map<String, String> r) {
        if (!f(r, "MOBILENO").equals(acc.get("MOBILENO"))) {
            return fail(1, "Invalid User ID");
        }
        if (!f(r, "SMSPWD").equals(acc.get("SMSPWD"))) {
            return fail(1, "Invalid Password");
        }
        Map<String, Object> m = ok("Login Successful");
        for (String k : LOGIN_KEYS) {
            m.put(k, acc.getOrDefault(k, ""));
        }
        m.putAll(balances());
        // OTPF 1: this device has not validated an OTP for the user yet
        m.put("OTPSTATUS", "1".equals(acc.get("OTPNEED")) && "1".equals(f(r, "OTPF")) ? 1 : 0);
        return m;
    }

    /** ForgetPassword (before login): the password of the user id (an account's MOBILENO) goes to its mobile number. */
    private Map<String, Object> forgetPassword(Map<String, String> r) {
        Map<String, String> a = find("account", "MOBILENO", f(r, "USERID"));
        if (a.isEmpty()) {
            return fail(1, "Invalid User ID");
        }
        return ok("Password sent to your registered mobile number " + a.get("MOBILENO").replaceAll("(?<=..).(?=..)", "X"));
    }

    /** MemberEnquiry (before login): a would-be member's details and member type, recorded under a reference. */
    private Map<String, Object> enquiry(Map<String, String> r) {
        Map<String, String> type = find("membertype", "MEMBERTYPE", f(r, "MEMBERTYPE"));
        if (f(r, "NAME").isEmpty() || f(r, "CITY").isEmpty()) {
            return fail(1, "Please enter the name and the city");
        }
        if (!f(r, "MEMBERMOBILE").matches("\\d{10}") || !f(r, "EMAIL").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail(1, "Please enter a valid 10 digit mobile number and e-mail address");
        }
        if (type.isEmpty()) {
            return fail(1, "Please select the member type");
        }
        String ref = "ENQ" + (nextId++);
        list("enquiry").add(rec("REF", ref, "NAME", f(r, "NAME"), "MOBILENO", f(r, "MEMBERMOBILE"), "EMAIL", f(r, "EMAIL"),
                "CITY", f(r, "CITY"), "MEMBERTYPE", type.get("MEMBERTYPE"), "DATE", now()));
        return ok("Your enquiry as " + type.get("NAME") + " is recorded. Reference No : " + ref);
    }

    private Map<String, Object> redeem(Map<String, String> r) {
        double amt = num(f(r, "AMOUNT"));
        double disc = num(acc.get("DISC"));
        if (amt <= 0) {
            return fail(1, "Please enter a valid amount");
        }
        if (amt > disc) {
            return fail(1, "Insufficient discount balance (" + money(disc) + ")");
        }
        acc.put("DISC", money(disc - amt));
        acc.put("BAL", money(num(acc.get("BAL")) + amt));
        add("discledger", rec("TRNDATE", now(), "PARTICULARS", "Discount redeemed", "CRAMT", "0.00", "DRAMT", money(amt), "BALANCE", acc.get("DISC")));
        ledger(acc.get("MEMBERID"), "1", "Discount redeemed", amt, 0, acc.get("BAL"));
        Map<String, Object> m = ok("Discount of Rs " + money(amt) + " redeemed to balance");
        m.putAll(balances());
        return m;
    }

    private Map<String, Object> transactions(String op, Map<String, String> r) {
        String trnNo = f(r, "TRNNO"), mobile = f(r, "CUSTOMERMOBILE");
        String oper = f(r, "SERVICEID"), status = f(r, "STATUS");
        boolean byStatus = op.equals("GetTransactionStatus");
        if (byStatus && trnNo.isEmpty() && mobile.isEmpty()) {
            return fail(1, "Please enter the transaction number or the customer mobile number");
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, String> t : mine("trn")) {
            Map<String, String> s = find("service", "SERVICEID", t.get("SERVICEID"));
            boolean match = byStatus
                    ? (trnNo.isEmpty() || trnNo.equals(t.get("TRNNO"))) && (mobile.isEmpty() || mobile.equals(t.get("CUSTOMERMOBILE")))
                    : inRange(t.get("TRNDATE"), r) && (status.isEmpty() || status.equals(t.get("STATUSID")))
                      && (oper.isEmpty() || oper.equals(t.get("SERVICEID")));
            if (match) {
                Map<String, String> row = pick(t, "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "SERVICEID", "OPRID", "STATUSMSG");
                row.put("STATUSTEXT", statusText(t.get("STATUSID"), "Success", "Failed"));
                row.put("SERVICENAME", s.getOrDefault("SERVICENAME", ""));
                row.put("SERVICETYPE", s.getOrDefault("SERVICETYPE", ""));
                out.add(row);
            }
        }
        return rows(out);
    }

    private Map<String, Object> register(Map<String, String> r) {
        String mobile = f(r, "MEMBERMOBILE");
        if (f(r, "FNAME").isEmpty() || f(r, "FIRM").isEmpty()) {
            return fail(1, "Please enter the name and the firm name");
        }
        if (!mobile.matches("\\d{10}")) {
            return fail(1, "Please enter a valid 10 digit mobile number");
        }
        if (!find("member", "MOBILENO", mobile).isEmpty()) {
            return fail(1, "Mobile number " + mobile + " is already registered");
        }
        Map<String, String> pattern = find("pattern", "PATTERNID", f(r, "PATTERNID"));
        if (pattern.isEmpty() || find("group", "GROUPID", f(r, "GROUPID")).isEmpty()) {
            return fail(1, "Please select a valid discount pattern and group");
        }
        int id = 0;
        for (Map<String, String> m : list("member")) {
            id = Math.max(id, Integer.parseInt(m.get("MEMBERID")));
        }
        String code = "RT" + (++id);
        add("member", rec("MEMBERID", String.valueOf(id), "MEMBERCODE", code, "FIRMNAME", f(r, "FIRM"),
                "MEMBERNAME", (f(r, "FNAME") + " " + f(r, "LNAME")).trim(), "MOBILENO", mobile,
                "EMAIL", f(r, "EMAIL"), "CITY", f(r, "CITY"), "STATE", f(r, "STATEID"), "BALANCE", "0.00", "DMRBAL", "0.00",
                "COMMISSION", pattern.get("DISC"), "OUTSTANDING", "0.00", "GROUPID", f(r, "GROUPID"), "SCHEMEID", f(r, "SCHEMEID"),
                "PAN", f(r, "PAN"), "AADHAAR", f(r, "AADHAAR"), "PINCODE", f(r, "PINCODE")));
        return ok("Member registered successfully. Member Code : " + code);
    }

    private Map<String, Object> walletTransfer(boolean confirm, Map<String, String> r) {
        double amt = num(f(r, "SAMOUNT"));
        double second = num(acc.get("BAL2"));
        if (!"2".equals(acc.get("WALLETCOUNT"))) {
            return fail(1, "Wallet transfer is not enabled for this account");
        }
        if (amt < 1) {
            return fail(1, "Please enter a valid transfer amount");
        }
        if (amt > second) {
            return fail(1, "Insufficient available amount (" + money(second) + ")");
        }
        double drs = amt * num(acc.get("DPER")) / 100;
        if (!confirm) {
            return ok(rec("DPER", acc.get("DPER"), "DRS", money(drs)));
        }
        acc.put("BAL2", money(second - amt));
        acc.put("BAL", money(num(acc.get("BAL")) + amt));
        acc.put("DISC", money(num(acc.get("DISC")) + drs));
        String remarks = f(r, "REMARKS");
        ledger(acc.get("MEMBERID"), "2", "Wallet transfer to main wallet " + remarks, 0, amt, acc.get("BAL2"));
        ledger(acc.get("MEMBERID"), "1", "Wallet transfer from second wallet " + remarks, amt, 0, acc.get("BAL"));
        add("discledger", rec("TRNDATE", now(), "PARTICULARS", "Discount on wallet transfer", "CRAMT", money(drs), "DRAMT", "0.00", "BALANCE", acc.get("DISC")));
        Map<String, Object> m = ok("Rs " + money(amt) + " transferred to the main wallet, discount Rs " + money(drs));
        m.put("BALANCE", balances().get("BALANCE"));
        return m;
    }

    /** The checks of a member entry: a member, wallet 1 or (with two wallets) 2, an amount of at least 1; null when they pass. */
    private String memberEntryError(Map<String, String> member, Map<String, String> r) {
        if (member.isEmpty()) {
            return "Please select a valid member";
        }
        if (!f(r, "WT").equals("1") && !(f(r, "WT").equals("2") && "2".equals(acc.get("WALLETCOUNT")))) {
            return "Please select a valid wallet";
        }
        return num(f(r, "AMOUNT")) < 1 ? "Please enter a valid amount" : null;
    }

    /**
     * TopupTransfer moves AMOUNT plus the member's commission from the account's wallet WT (BAL / BAL2) to the
     * member's (BALANCE / DMRBAL), as the topup rows show it; MemberDebit moves AMOUNT from the member's back.
     * The sum is rounded to paise before any wallet moves.
     */
    private Map<String, Object> memberMoney(boolean topup, Map<String, String> r) {
        Map<String, String> m = member("MEMBERCODE", f(r, "MEMBERCODE"));
        String error = memberEntryError(m, r);
        if (error == null && topup && f(r, "PAYMENTMODE").isEmpty()) {
            error = "Please select the payment mode";
        }
        if (error != null) {
            return fail(1, error);
        }
        String wallet = f(r, "WT"), accKey = wallet.equals("2") ? "BAL2" : "BAL", memberKey = wallet.equals("2") ? "DMRBAL" : "BALANCE";
        double amt = num(f(r, "AMOUNT")), total = num(money(topup ? amt + amt * num(m.get("COMMISSION")) / 100 : amt));
        Map<String, String> from = topup ? acc : m, to = topup ? m : acc;
        String fromKey = topup ? accKey : memberKey, toKey = topup ? memberKey : accKey;
        if (total > num(from.get(fromKey))) {
            return fail(1, "Insufficient balance (" + money(num(from.get(fromKey))) + ")");
        }
        from.put(fromKey, money(num(from.get(fromKey)) - total));
        to.put(toKey, money(num(to.get(toKey)) + total));
        String remarks = " " + f(r, "REMARKS"), code = m.get("MEMBERCODE");
        if (topup) {
            add("topup", rec("MEMBERCODE", code, "ORDERDATE", now(), "ORDERAMT", money(amt), "PAYMENTMODE", f(r, "PAYMENTMODE"),
                    "TOPUPDATE", now(), "TOPUPAMT", money(total), "WALLET", wallet, "REMARKS", f(r, "REMARKS")));
        }
        ledger(acc.get("MEMBERID"), wallet, (topup ? "Topup to " : "Debit from ") + code + remarks, topup ? 0 : total, topup ? total : 0, acc.get(accKey));
        ledger(m.get("MEMBERID"), wallet, (topup ? "Topup by " : "Debit by ") + acc.get("MEMBERCODE") + remarks, topup ? total : 0, topup ? 0 : total, m.get(memberKey));
        return ok((topup ? "Topup of Rs " + money(total) + " to " : "Rs " + money(total) + " debited from ") + m.get("FIRMNAME") + " (" + code + ")");
    }

    /** VoucherEntry: a member's payment, with its reference number, lowers the member's outstanding. */
    private Map<String, Object> voucherEntry(Map<String, String> r) {
        Map<String, String> m = member("MEMBERCODE", f(r, "MEMBERCODE"));
        String error = memberEntryError(m, r);
        if (error != null || f(r, "REFNO").isEmpty()) {
            return fail(1, error != null ? error : "Please enter the reference number");
        }
        double amt = num(f(r, "AMOUNT"));
        String no = "V" + (nextId++);
        m.put("OUTSTANDING", money(num(m.get("OUTSTANDING")) - amt));
        add("voucher", rec("VOUCHERNO", no, "MEMBERCODE", m.get("MEMBERCODE"), "VOUCHERDATE", now(), "REFNO", f(r, "REFNO"),
                "AMOUNT", money(amt), "REMARKS", f(r, "REMARKS"), "WALLET", f(r, "WT")));
        return ok("Voucher " + no + " of Rs " + money(amt) + " saved, outstanding Rs " + m.get("OUTSTANDING"));
    }

    /** TopupRequest: a topup paid into one of the banks, pending until it is topped up. */
    private Map<String, Object> topupRequest(Map<String, String> r) {
        Map<String, String> bank = find("bank", "BANKID", f(r, "BANKID"));
        double amt = num(f(r, "AMOUNT"));
        String error = bank.isEmpty() ? "Please select the bank" : amt < 1 ? "Please enter a valid amount"
                : f(r, "PAYMENTMODE").isEmpty() ? "Please select the payment mode" : f(r, "REFNO").isEmpty() ? "Please enter the reference number" : null;
        if (error != null) {
            return fail(1, error);
        }
        add("receive", rec("ORDERDATE", now(), "ORDERAMT", money(amt), "PAYMENTMODE", f(r, "PAYMENTMODE"), "TOPUPDATE", "",
                "TOPUPAMT", "0.00", "TOPUPBY", bank.get("ACCNAME"), "STATUSID", "0", "BANKNAME", bank.get("BANKNAME"), "REFNO", f(r, "REFNO")));
        return ok("Topup request of Rs " + money(amt) + " (" + bank.get("BANKNAME") + ", Ref " + f(r, "REFNO") + ") sent");
    }

    /** DTHActivation: a new connection of a DTH operator (service type 2) for the customer, paid from the main balance. */
    private Map<String, Object> dthActivation(Map<String, String> r) {
        Map<String, String> o = find("operator", "OPERATORID", f(r, "OPERATORID"));
        double amt = num(f(r, "AMOUNT")), bal = num(acc.get("BAL"));
        String mobile = f(r, "CUSTOMERMOBILE");
        String error = !"2".equals(o.get("SERVICETYPE")) ? "Please select a DTH operator"
                : f(r, "CUSTOMERNAME").isEmpty() || f(r, "ADDRESS").isEmpty() ? "Please enter the customer's name and address"
                : !mobile.matches("\\d{10}") ? "Please enter a valid 10 digit mobile number"
                : !f(r, "PINCODE").matches("\\d{6}") ? "Please enter a valid 6 digit pin code"
                : amt < 1 ? "Please enter a valid amount" : amt > bal ? "Insufficient balance (" + money(bal) + ")" : null;
        if (error != null) {
            return fail(1, error);
        }
        acc.put("BAL", money(bal - amt));
        String trnNo = String.valueOf(nextId++);
        add("trn", rec("TRNNO", trnNo, "TRNDATE", now(), "CUSTOMERMOBILE", mobile, "AMOUNT", money(amt), "STATUSID", "1",
                "SERVICEID", find("service", "OPERATORID", o.get("OPERATORID")).getOrDefault("SERVICEID", ""), "OPRID", "",
                "STATUSMSG", o.get("OPERATORNAME") + " connection for " + f(r, "CUSTOMERNAME") + ", " + f(r, "ADDRESS") + " " + f(r, "PINCODE")));
        ledger(acc.get("MEMBERID"), "1", "DTH activation " + mobile + " TRN " + trnNo, 0, amt, acc.get("BAL"));
        return ok("DTH activation successful. TRN No : " + trnNo + ", Amount : " + money(amt));
    }

    private Map<String, Object> customerLogin(Map<String, String> r) {
        String no = f(r, "CM");
        if (!no.matches("\\d{10}")) {
            return fail(1, "Please enter a valid 10 digit sender mobile number");
        }
        Map<String, String> c = customer(no);
        if (c.isEmpty()) {
            return fail(1, "Sender " + no + " is not registered");
        }
        Map<String, Object> msg = new LinkedHashMap<>(rec("CMNO", c.get("CMNO"), "CNM", (c.get("CNM") + " " + c.get("LNAME")).trim(), "LIMIT", c.get("LIMIT")));
        List<Object> recipients = new ArrayList<>();
        for (Map<String, String> p : list("recipient")) {
            if (no.equals(p.get("CMNO"))) {
                recipients.add(pick(p, "RNO", "RID", "RNM", "RMNO", "RBNM", "RIFSC", "RACNO", "ASTATUS"));
            }
        }
        if (!recipients.isEmpty()) {
            msg.put("RECP", recipients);
        }
        return ok(msg);
    }

    private Map<String, Object> upiTransfer(Map<String, String> r) {
        double amt = num(f(r, "AMT"));
        String upiId = f(r, "UPIID");
        Map<String, String> c = customer(f(r, "CUMOB"));
        String error = upiId.isEmpty() ? "Please enter the UPI ID"
                : find("upi", "UPIID", upiId).isEmpty() ? "Invalid UPI ID " + upiId : transferError(amt, c);
        if (error != null) {
            return fail(1, error);
        }
        double total = amt + charge(amt);
        acc.put("BAL", money(num(acc.get("BAL")) - total));
        if (!c.isEmpty()) {
            c.put("LIMIT", money(num(c.get("LIMIT")) - amt));
        }
        String trnNo = String.valueOf(nextId++), utr = "UTR" + System.currentTimeMillis() % 1000000000L;
        Map<String, String> upiService = find("service", "SMSCODE", "UPI");
        add("trn", rec("TRNNO", trnNo, "TRNDATE", now(), "CUSTOMERMOBILE", f(r, "CUMOB"), "AMOUNT", money(amt), "STATUSID", "1",
                "SERVICEID", upiService.getOrDefault("SERVICEID", ""), "OPRID", utr, "UPIID", upiId, "UPINAME", f(r, "BNM"), "STATUSMSG", "Transfer to " + upiId + " (" + f(r, "BNM") + ") successful"));
        ledger(acc.get("MEMBERID"), "1", "UPI transfer " + upiId + " TRN " + trnNo, 0, total, acc.get("BAL"));
        if (!f(r, "BADNO").isEmpty() && find("benef", "UPIID", upiId).isEmpty()) {
            list("benef").add(rec("UPIID", upiId, "BAN", f(r, "BADNO"), "BPN", f(r, "BPNNO"), "BAD", f(r, "BADD"), "BCT", f(r, "BCT"),
                    "BPC", f(r, "BPCD"), "BEM", f(r, "BEML"), "BST", f(r, "BSTT")));
        }
        Map<String, Object> m = ok("Transaction successful. TRN No : " + trnNo + ", UTR : " + utr + ", Amount : " + money(amt));
        m.put("BALANCE", balances().get("BALANCE"));
        return m;
    }

    /**
     * DoRecharge: the operator's service gets a transaction; an Active operator's succeeds with an operator
     * reference and debits the balance, a Down operator's fails and takes no money.
     */
    private Map<String, Object> recharge(Map<String, String> r) {
        Map<String, String> op = find("operator", "OPERATORID", f(r, "OPERATORID"));
        double amt = num(f(r, "AMOUNT")), bal = num(acc.get("BAL"));
        if (op.isEmpty() || !f(r, "CUSTOMERMOBILE").matches("\\d{6,16}")) {
            return fail(1, op.isEmpty() ? "Please select a valid operator" : "Please enter a valid number");
        }
        if (amt <= 0 || amt > num(op.get("LIMIT"))) {
            return fail(1, "Please enter an amount from 1 to " + op.get("LIMIT"));
        }
        if (amt > bal) {
            return fail(1, "Insufficient balance (" + money(bal) + ")");
        }
        boolean up = "Active".equalsIgnoreCase(op.get("STATUS"));
        String trnNo = String.valueOf(nextId++), oprId = up ? op.get("OPERATORCODE") + System.currentTimeMillis() % 10000000L : "";
        add("trn", rec("TRNNO", trnNo, "TRNDATE", now(), "CUSTOMERMOBILE", f(r, "CUSTOMERMOBILE"), "AMOUNT", money(amt),
                "STATUSID", up ? "1" : "9", "SERVICEID", find("service", "OPERATORID", op.get("OPERATORID")).getOrDefault("SERVICEID", ""),
                "OPRID", oprId, "STATUSMSG", up ? "Recharge successful" : op.get("OPERATORNAME") + " is down: " + op.get("REMARK")));
        if (!up) {
            return fail(1, "Recharge failed, " + op.get("OPERATORNAME") + " is down. TRN No : " + trnNo);
        }
        acc.put("BAL", money(bal - amt));
        ledger(acc.get("MEMBERID"), "1", "Recharge " + f(r, "CUSTOMERMOBILE") + " TRN " + trnNo, 0, amt, acc.get("BAL"));
        Map<String, Object> m = ok("Recharge successful. TRN No : " + trnNo + ", Operator Ref : " + oprId + ", Amount : " + money(amt));
        m.put("BALANCE", balances().get("BALANCE"));
        return m;
    }

    /** The money-transfer service types 2 and 13 confirm an enrolment and a transfer by OTP (the account's OTP). */
    private static boolean otpNeeded(Map<String, String> r) {
        return Arrays.asList("2", "13").contains(f(r, "SPTP"));
    }

    /** DMRCMN_CustomerLogin: an unknown sender is STCODE 2; a sender enrolled by OTP is found once its OTP is given. */
    private Map<String, Object> dmrCustomerLogin(Map<String, String> r) {
        Map<String, String> c = customer(f(r, "CM"));
        Map<String, Object> m;
        if (c.isEmpty() && f(r, "CM").matches("\\d{10}")) {
            m = fail(2, "Sender " + f(r, "CM") + " is not registered");
        } else if (!c.getOrDefault("OTP", "").isEmpty() && !c.get("OTP").equals(f(r, "OTP"))) {
            m = fail(1, "Please enter the valid OTP sent to " + c.get("CMNO"));
        } else {
            c.remove("OTP");
            m = customerLogin(r);
        }
        m.put("BNKPP", acc.get("BNKPP"));
        return m;
    }

    /** DMRCMN_Transaction: sender CM pays its recipient RNO by MODE 1 (IMPS) or 2 (NEFT); the reply feeds the receipt. */
    private Map<String, Object> dmrTransfer(Map<String, String> r) {
        double amt = num(f(r, "AMT"));
        Map<String, String> c = customer(f(r, "CM")), p = new LinkedHashMap<>();
        for (Map<String, String> rec : list("recipient")) {
            if (f(r, "CM").equals(rec.get("CMNO")) && f(r, "RNO").equals(rec.get("RNO"))) {
                p = rec;
            }
        }
        if (c.isEmpty() || p.isEmpty()) {
            return fail(1, "Invalid sender or recipient");
        }
        if (otpNeeded(r) && (!f(r, "OTP").equals(acc.get("OTP")) || !f(r, "OTPREF").equals(acc.get("OTPREF")))) {
            return fail(1, "Invalid OTP");
        }
        String error = transferError(amt, c);
        if (error != null) {
            return fail(1, error);
        }
        double total = amt + charge(amt);
        acc.put("BAL", money(num(acc.get("BAL")) - total));
        c.put("LIMIT", money(num(c.get("LIMIT")) - amt));
        acc.remove("OTPREF");
        String trnNo = String.valueOf(nextId++), mode = "1".equals(f(r, "MODE")) ? "IMPS" : "NEFT";
        String brn = mode + System.currentTimeMillis() % 1000000000L;
        add("trn", rec("TRNNO", trnNo, "TRNDATE", now(), "CUSTOMERMOBILE", c.get("CMNO"), "AMOUNT", money(amt), "STATUSID", "1",
                "SERVICEID", "", "OPRID", brn, "STATUSMSG", mode + " transfer to " + p.get("RACNO") + " (" + p.get("RNM") + ") successful"));
        ledger(acc.get("MEMBERID"), "1", mode + " transfer " + p.get("RACNO") + " TRN " + trnNo, 0, total, acc.get("BAL"));
        Map<String, Object> m = ok("Transaction successful. TRN No : " + trnNo + ", Amount : " + money(amt) + ", Charge : " + money(charge(amt)));
        m.putAll(rec("BALANCE", balances().get("BALANCE"), "TRNID", trnNo, "BRN", brn, "TRNDATE", now(), "TRNSTATUS", "Success"));
        return m;
    }

    private String transferError(double amt, Map<String, String> c) {
        if (amt <= 0) {
            return "Please enter a valid amount";
        }
        if (amt + charge(amt) > num(acc.get("BAL"))) {
            return "Insufficient balance (" + money(num(acc.get("BAL"))) + ")";
        }
        if (!c.isEmpty() && amt > num(c.get("LIMIT"))) {
            return "Amount exceeds the sender's remaining limit (" + c.get("LIMIT") + ")";
        }
        return null;
    }

    // ---- helpers ----

    static double charge(double amt) {
        return Math.max(10, Math.round(amt) / 100.0);
    }

    Map<String, String> balances() {
        String bal = money(num(acc.get("BAL")));
        return rec("BALANCE", "2".equals(acc.get("WALLETCOUNT")) ? bal + "|" + money(num(acc.get("BAL2"))) : bal,
                "DISCOUNT", money(num(acc.get("DISC"))));
    }

    double outstanding(String memberCode) {
        double sum = 0;
        for (Map<String, String> m : mine("member")) {
            if (memberCode.isEmpty() || memberCode.equalsIgnoreCase(m.get("MEMBERCODE"))) {
                sum += num(m.get("OUTSTANDING"));
            }
        }
        return sum;
    }

    void ledger(String memberId, String wallet, String text, double cr, double dr, String balance) {
        list("ledger").add(rec("MEMBERID", memberId, "WALLET", wallet, "TRNDATE", now(), "PARTICULARS", text.trim(),
                "CRAMT", money(cr), "DRAMT", money(dr), "BALANCE", balance));
    }

    Map<String, String> customer(String no) {
        return find("customer", "CMNO", no);
    }

    /** A member under the asking account. */
    Map<String, String> member(String key, String value) {
        return find(mine("member"), key, value);
    }

    Map<String, String> find(String kind, String key, String value) {
        return find(list(kind), key, value);
    }

    static Map<String, String> find(List<Map<String, String>> records, String key, String value) {
        for (Map<String, String> rec : records) {
            if (!value.isEmpty() && value.equalsIgnoreCase(rec.get(key))) {
                return rec;
            }
        }
        return new LinkedHashMap<>();
    }

    /** The records (those whose filterKey equals filter, unless filter means all), with the keys. */
    static List<Object> select(List<Map<String, String>> records, String filterKey, String filter, String... keys) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> rec : records) {
            if (filterKey == null || all(filter) || filter.equalsIgnoreCase(rec.get(filterKey))) {
                out.add(pick(rec, keys));
            }
        }
        return out;
    }

    /** A filter value meaning "no filter" (a status filter must also rule out "0", which is Pending). */
    static boolean all(String filter) {
        return Arrays.asList("", "-1", "0", "ALL", "ALL STATUS").contains(filter.toUpperCase());
    }

    /** Record date (dd/MM/yyyy[ HH:mm]) within the request's FROMDATE..TODATE (a missing bound is open). */
    static boolean inRange(String stamp, Map<String, String> r) {
        LocalDate d = day(stamp), from = day(f(r, "FDATE")), to = day(f(r, "TDATE"));
        return d != null && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    static LocalDate day(String text) {
        String t = text == null ? "" : text.trim().split(" ")[0];
        for (String p : new String[] {"d/M/yyyy", "d-M-yyyy", "yyyy-M-d", "d-MMM-yyyy", "d/MMM/yyyy", "d MMM yyyy"}) {
            try {
                return LocalDate.parse(t, DateTimeFormatter.ofPattern(p, Locale.ENGLISH));
            } catch (Exception ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    static String statusText(String id, String done, String failed) {
        return "1".equals(id) ? done : "9".equals(id) ? failed : "Pending";
    }

    static String f(Map<String, String> r, String name) {
        String v = r.get(name);
        return v == null ? "" : v.trim();
    }

    static Map<String, String> pick(Map<String, String> rec, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) {
            m.put(k, rec.getOrDefault(k, ""));
        }
        return m;
    }

    static Map<String, String> rec(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(Object stmsg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("STCODE", 0);
        m.put("STMSG", stmsg);
        return m;
    }

    static Map<String, Object> fail(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("STCODE", code);
        m.put("STMSG", message);
        return m;
    }

    static Map<String, Object> rows(List<Object> rows) {
        return rows.isEmpty() ? fail(1, "No Record Found") : ok(rows);
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.ENGLISH, "%.2f", v);
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** base64(HMAC-SHA256(key = base64(secret), timestamp)), the usual AEPS secret-key derivation. */
    static String hmac(String secret, String timestamp) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(Base64.getEncoder().encode(secret.getBytes(StandardCharsets.UTF_8)), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(timestamp.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
