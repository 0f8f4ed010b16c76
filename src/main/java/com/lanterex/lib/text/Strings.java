/*
 * Holds the UI texts as static arrays. Most are two-element String arrays indexed by Utils.mode,
 * where the callbacks treat 0 as Vietnamese and 1 as English, and element 1 is always the English
 * text. The CharSequence arrays are lists of choices rather than language pairs. Two arrays hold
 * phone-number prefixes. Nothing here computes anything: callers index into an array directly, so
 * each language pair needs exactly two entries in that order.
 */
package com.lanterex.lib.text;

public final class Strings {

	/**
	 * Like every String pair below, element 0 is picked when mode is 0 and element 1 when it is 1;
	 * any other mode value would throw ArrayIndexOutOfBoundsException at the lookup.
	 */
	public static final String[] initTransaction = {"\u0110ang kh\u01a1\u0309i ta\u0323o giao di\u0323ch ...","Initializing transaction..."};
	
	public static final String[] choosePaymentMethod = {"CH\u1eccN PH\u01af\u01a0NG TH\u1ee8C THANH TO\u00c1N","PLEASE CHOOSE PAYMENT METHOD"};
	
	public static final String[] transactionIdLabel = {"M\u00e3 giao d\u1ecbch:","Transaction ID"};
	
	public static final String[] amountLabel = {"Gi\u00e1 tr\u1ecb \u0111\u01a1n h\u00e0ng","Amount"};
	
	public static final String[] lanteRexWallet = {"V\u00ed \u0111i\u1ec7n t\u1eed VTC PAY","VTC Pay E-Wallet"};
	
	public static final String[] internationalCards = {"Th\u1ebb thanh to\u00e1n qu\u1ed1c t\u1ebf","International Payment cards"};
	
	public static final String[] domesticCards = {"Th\u1ebb thanh to\u00e1n n\u1ed9i \u0111\u1ecba","Domestic bank cards"};
	
	public static final String[] freeOfCharge = {"Mi\u1ec5n ph\u00ed","Without charge"};
	
	public static final String[] chargeFee = {"C\u00f3 ph\u00ed","Charge"};
	
	public static final String[] payWithWallet = {"Thanh to\u00e1n qua v\u00ed VTC PAY","Pay with VTC Pay E-wallet"};
	
	public static final String[] accountNumberLabel = {"S\u1ed1 t\u00e0i kho\u1ea3n","Account number"};
	
	
	public static final String[] passwordLabel = {"M\u1eadt kh\u1ea9u","Password"};
	
	public static final String[] loginButton = { "\u0110\u0102NG NH\u00c2\u0323P" ,"LOGIN"};
	
	public static final String[] payWithConnectedCard = {"Thanh toa\u0301n b\u0103\u0300ng the\u0309 g\u0103\u0301n k\u00ea\u0301t","Pay with Connected Card"};
	
	public static final String[] payWithBalance = {"Thanh to\u00e1n b\u1eb1ng s\u1ed1 d\u01b0","Pay with VTC Pay E-wallet balance"};
	
	public static final String[] payButton = {"THANH TOA\u0301N ", "PAY"};

	public static final String[] feeLabel = {"Phi\u0301: ",	"Fee: "};

	public static final String[] searchButton = {"Ti\u0300m ki\u00ea\u0301m","Search"};

	public static final String[] mobileNumberLabel = {"S\u00f4\u0301 \u0111i\u00ea\u0323n thoa\u0323i","Mobile Number"};

	public static final String[] pleaseChooseMethod = {"Ch\u1ecdn ph\u01b0\u01a1ng th\u1ee9c","Please choose method"};

	public static final String[] ownerNameLabel = {"T\u00ean ch\u1ee7 th\u1ebb","Owner name"};

	public static final String[] cardNumberLabel = {"S\u1ed1 th\u1ebb","Card number"};

	public static final String[] openDateLabel = {"Ng\u00e0y m\u1edf th\u1ebb","Open date"};

	public static final String[] securityMethodLabel = {"H\u00ecnh th\u1ee9c b\u1ea3o m\u1eadt","Security method"};

	public static final String[] cardLabel = {"Th\u1ebb","Card"};

	/**
	 * Shown by AccountVerifyCallback when the login reply carries response code -49.
	 */
	public static final String[] accountInactive = {"Ta\u0300i khoa\u0309n cu\u0309a ba\u0323n ch\u01b0a \u0111\u01b0\u01a1\u0323c ki\u0301ch hoa\u0323t","Your account is inactivated"};

	/**
	 * Shown by the onError of each callback in this package when a request fails.
	 */
	public static final String[] checkNetwork = {"Ki\u00ea\u0309m tra k\u00ea\u0301t n\u00f4\u0301i ma\u0323ng","Please check network connection"};

	/**
	 * Shown by PhoneSubmitListener when the phone number or the password is empty after trimming.
	 */
	public static final String[] fillRequiredInfo = {"Vui lo\u0300ng nh\u00e2\u0323p \u0111\u00e2\u0300y \u0111u\u0309 th\u00f4ng tin","Please fill required information"};

	/**
	 * Shown by PhoneSubmitListener for a wrong length and for an unknown prefix alike.
	 */
	public static final String[] mobileIncorrect = {"S\u00f4\u0301 \u0111i\u00ea\u0323n thoa\u0323i ko h\u01a1\u0323p l\u00ea\u0323","Mobile number is incorrect"};

	/**
	 * Also used as the progress text of OtpFragment.submitPayment, not only for account checks.
	 */
	public static final String[] checkingAccount = {"\u0110ang ki\u00ea\u0309m tra th\u00f4ng tin ta\u0300i khoa\u0309n...","Checking account information..."};

	/**
	 * OtpFragment.sendOtp picks this pair or the next by its smsOtp flag.
	 */
	public static final String[] sendingOdp =  {"\u0110ang ti\u00ea\u0301n ha\u0300nh g\u01b0\u0309i ma\u0303 ODP...","Sending ODP verification codes..."};

	public static final String[] sendingOtpMatrix = {"\u0110ang ti\u00ea\u0301n ha\u0300nh g\u01b0\u0309i ma\u0303 OTP Ma tr\u1eadn...","Sending OTP Matrix verification codes..."};

	/**
	 * These are two choices in the same language, not a language pair, so indexing them by mode
	 * would pick a different option. payByBalanceOptions holds the English choices in the same
	 * order.
	 */
	public static final CharSequence[] payWithBalanceOptions = {"Thanh to\u00e1n b\u1eb1ng s\u1ed1 d\u01b0","Thanh to\u00e1n b\u1eb1ng th\u1ebb g\u1eafn k\u1ebft"};
	
	public static final CharSequence[] payByBalanceOptions = {"Pay by VTC Pay E-wallet Balance","Pay by Connected Card"};

	/**
	 * Three choices in one language. atmCardHints below gives English hints in the same order, so
	 * the two arrays must stay aligned by position.
	 */
	public static final CharSequence[] atmCardOptions = {"Th\u1ebb ATM","T\u00e0i kho\u1ea3n","M\u00e3 kh\u00e1ch h\u00e0ng"};

	public static final CharSequence[] atmCardHints = {"ATM card number","Account number","User ID"};

	/**
	 * The same labels serve both languages, so this array is not indexed by mode.
	 */
	public static final CharSequence[] smsTokenOptions = {"SMS","TOKEN"};
	

	public static final String[] cancelLabel = {"H\u1ee7y b\u1ecf","Cancel"};
	public static final String[] eWalletLabel = {"V\u00ed \u0111\u1ef1ng th\u1ebb","E-Wallet"};
	
	public static final String[] chooseCardPrompt = {"Ha\u0303y cho\u0323n the\u0309","Please choose card"};
	public static final String[] transactionSuccess = {"Giao d\u1ecbch th\u00e0nh c\u00f4ng","Transaction is successful"};

	/**
	 * Shown by PayClickListener when the code field is empty.
	 */
	public static final String[] enterOdpPrompt = {"Ba\u0323n ch\u01b0a nh\u00e2\u0323p ma\u0303 ODP ","Please enter ODP verification codes"};


	public static final String[] noConnectedCard = {"Ba\u0323n ch\u01b0a co\u0301 the\u0309 g\u0103\u0301n k\u00ea\u0301t","You don't have any Connected Card"};

	/**
	 * Resend button text for OTP type 1.
	 */
	public static final String[] resendLabel = {"Nh\u00e2\u0323n la\u0323i","Re-send"};


	/**
	 * Each entry begins with a " | " separator. OtpFragment sets it as the whole resend button
	 * text for OTP type 200.
	 */
	public static final String[] changeSuffix = {" | \u0110\u1ed5i m\u00e3"," | Change"};


	public static final String[] odpResent = {"\u0110a\u0303 g\u01b0\u0309i la\u0323i ma\u0303 ODP","ODP verification code is resent"};

	public static final String[] otpMatrixResent = {"\u0110a\u0303 g\u01b0\u0309i la\u0323i ma\u0303 OTP ma tr\u1eadn","OTP Matrix is re-sent"};

	/**
	 * Input hint for OTP type 200.
	 */
	public static final String[] otpMatrixLabel = {"OTP Ma tr\u1eadn","OTP Matrix"};


	public static final String[] gettingBankData = {"\u0110ang l\u1ea5y d\u1eef li\u1ec7u ng\u00e2n h\u00e0ng...","Getting data from bank..."};

	public static final String[] nextLabel = {"Ti\u1ebfp theo","Next"};

	public static final String[] userIdLabel = {"M\u00e3 kh\u00e1ch h\u00e0ng","User ID"};

	public static final String[] checkingBalance = {"\u0110ang ki\u1ec3m tra s\u1ed1 d\u01b0...","Checking balance..."};

	public static final String[] checkingConnectedCard = {"\u0110ang ki\u1ec3m tra th\u00f4ng tin th\u1ebb g\u1eafn k\u1ebft...","Checking Connected Card information..."};
	
	public static final String[] chooseEWalletPrompt = {"B\u1ea1n ch\u01b0a ch\u1ecdn v\u00ed \u0111\u1ef1ng th\u1ebb", "Please choose E-Wallet"};

	public static final String[] otherMethod = { "Ph\u01b0\u01a1ng th\u1ee9c kh\u00e1c", "Other method"};

	public static final String[] checkingBank = {"\u0110ang ki\u1ec3m tra th\u00f4ng tin ng\u00e2n h\u00e0ng...","Checking bank information..."};


	public static final String[] confirmCancel = {"B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n h\u1ee7y giao d\u1ecbch n\u00e0y ko?",
													"Do you want to cancel this transaction?"};

	public static final String[] transactionCancelled = {"Giao di\u0323ch \u0111a\u0303 \u0111\u01b0\u01a1\u0323c hu\u0309y", "Tracsaction canceled"};

	public static final String[] yesLabel = {"C\u00f3","Yes"};
	public static final String[] noLabel = {"Kh\u00f4ng","No"};

	public static final String[] verificationCodeLabel = {"M\u00e3 x\u00e1c th\u1ef1c","Verification code"};

	public static final String[] completeCardInfo = {"Thi\u00ea\u0301u th\u00f4ng tin th\u1ebb", "Please full completely card information"};

	public static final String[] transactionPending = {"Giao d\u1ecbch \u0111ang ch\u1edd duy\u1ec7t","Transaction is pending"};

	public static final String[] transactionSuspect = {"Giao d\u1ecbch nghi v\u1ea5n, c\u1ea7n check","Transaction suspect, need to check"};
	public static final String[] transactionFailed = {"Giao d\u1ecbch th\u1ea5t b\u1ea1i","Transaction is unsuccessful"};
	public static final String[] transactionProcessing = {"Giao d\u1ecbch \u0111ang x\u1eed l\u00fd","Transaction is on process "};

	/**
	 * PhoneSubmitListener matches these against the first two characters of a 10-digit number, so
	 * every entry must be two characters long.
	 */
	public static final String[] phonePrefixes10 = {"09", "08"};
	/**
	 * Matched against the first three characters of an 11-digit number, so every entry must be
	 * three characters long.
	 */
	public static final String[] phonePrefixes11 = {"019", "018", "012", "016"};
	
	/**
	 * Language pair in the same order as above, with the Vietnamese question first.
	 */
	public static final String[] confirmLanguageChange = {"B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n \u0111\u1ed5i sang ng\u00f4n ng\u1eef n\u00e0y?",
														"Do you want to change to this language?"};

	public static final String[] languageAlreadyUsed = {"B\u1ea1n \u0111ang s\u1eed d\u1ee5ng ng\u00f4n ng\u1eef n\u00e0y", "You is using this language"};

}
