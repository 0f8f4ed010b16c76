/*
 * Each builder passes its command name and key/value pairs in turn to build. build puts "Command"
 * first and the other keys in the order given into a LinkedHashMap, then serializes it with Gson.
 * Ints come out as JSON numbers and strings as JSON strings. With Gson's default settings, a null
 * value drops its key from the output. No hashing, encryption or checksum is computed here:
 * passMd5, password, otp and checkSum are sent exactly as the caller passes them.
 */
package com.lanterex.api.request;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the JSON bodies sent over the payment socket. Every request goes to the same socket, so
 * each carries its operation in the "Command" field; the other keys are PascalCase like the replies.
 */
public final class RequestBuilder
{
  /**
   * The key under which every body names its command. The constants below are its values.
   */
  public static final String COMMAND = "Command";
  public static final String INIT_ORDER = "InitOrder";
  public static final String WALLET_LOGIN = "WalletLogin";
  public static final String BALANCE = "Balance";
  public static final String BANK_LIST = "BankList";
  public static final String VERIFY_PAY_BY_BANK = "VerifyPayByBank";
  public static final String PAY_BANK_CONFIRM = "PayBankConfirm";
  public static final String SEND_OTP = "SendOtp";
  public static final String PAY_BY_PAY_GATE = "PayByPayGate";
  
  public static String buildInitOrder(int webSiteId, String orderCode, int amount, String description, String usernamePGSaler)
  {
    // For example, (1001, "EX1", 50000, "Example order", "merchant01") gives
    // {"Command":"InitOrder","WebSiteID":1001,"OrderCode":"EX1","Amount":50000,"Description":"Example
    // order","UsernamePGSaler":"merchant01"}.
    return build(INIT_ORDER, "WebSiteID", webSiteId, "OrderCode", orderCode, "Amount", amount, "Description", description, "UsernamePGSaler", usernamePGSaler);
  }
  
  public static String buildWalletLogin(String account, String passMd5)
  {
    return build(WALLET_LOGIN, "Account", account, "PassMd5", passMd5);
  }
  
  public static String buildBalance(int accountId)
  {
    // Only the command and the account id are sent.
    return build(BALANCE, "AccountID", accountId);
  }
  
  public static String buildBankList(int webSiteId)
  {
    return build(BANK_LIST, "WebSiteID", webSiteId);
  }
  
  /** Card or linked-account verify; the bank-9 flows send the 04/05/06 code and the encrypted password, others "". */
  public static String buildVerifyPayByBankRequest(String requestId, int webSiteId, String merchantCode, int amount, int bankId, String account, String description, String usernamePGSaler, String orderCode, String bankAccount, String bankAccountName, String bankCode, String password, String smsOrToken, String checkSum, String openDate)
  {
    // The keys appear in parameter order, after Command.
    return build(VERIFY_PAY_BY_BANK, "RequestId", requestId, "WebSiteID", webSiteId, "MerchantCode", merchantCode, "Amount", amount, "BankId", bankId, "Account", account, "Description", description, "UsernamePGSaler", usernamePGSaler, "OrderCode", orderCode, "BankAccount", bankAccount, "BankAccountName", bankAccountName, "BankCode", bankCode, "Password", password, "SmsOrToken", smsOrToken, "CheckSum", checkSum, "OpenDate", openDate);
  }
  
  /** Confirms a verified payment with the encrypted OTP. */
  public static String buildPayBankConfirmRequest(String requestId, String merchantTransCode, int bankId, int amount, String bankAccount, String bankAccountName, String verifyExtra, String otherInfo, String checkSum, String transactionsTempID, String smsOrToken, String otp, String bankAccountID)
  {
    // The OTP and the other fields are put in as given.
    return build(PAY_BANK_CONFIRM, "RequestId", requestId, "MerchantTransCode", merchantTransCode, "BankId", bankId, "Amount", amount, "BankAccount", bankAccount, "BankAccountName", bankAccountName, "VerifyExtra", verifyExtra, "OtherInfo", otherInfo, "CheckSum", checkSum, "TransactionsTempID", transactionsTempID, "SmsOrToken", smsOrToken, "Otp", otp, "BankAccountID", bankAccountID);
  }
  
  public static String buildSendOtp(int webSiteId)
  {
    return build(SEND_OTP, "WebSiteID", webSiteId);
  }
  
  public static String buildPayByPayGate(int webSiteId, String usernamePGSaler, String account, String passMd5, int amount, String desc, String orderCode, String checkSum, String otp, int otpType, int accountId)
  {
    // otpType and accountId are serialized as numbers, and otp as a string.
    return build(PAY_BY_PAY_GATE, "WebSiteID", webSiteId, "UsernamePGSaler", usernamePGSaler, "Account", account, "PassMd5", passMd5, "Amount", amount, "Desc", desc, "OrderCode", orderCode, "CheckSum", checkSum, "Otp", otp, "OtpType", otpType, "AccountID", accountId);
  }
  
  private static String build(String command, Object... keysAndValues)
  {
    // Insertion order keeps Command first and the rest in the order passed. A repeated key would
    // overwrite the value but keep its first position.
    Map<String, Object> body = new LinkedHashMap<String, Object>();
    body.put(COMMAND, command);
    // Keys must be Strings at even indexes. An odd-length array throws
    // ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      body.put((String)keysAndValues[i], keysAndValues[i + 1]);
    }
    // A new Gson with default settings is made on each call.
    return new Gson().toJson(body);
  }
}
