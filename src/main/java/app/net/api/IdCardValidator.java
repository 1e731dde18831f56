/*
 * Validates identity-card numbers of 15 or 18 characters and reports the outcome as a message
 * string rather than a boolean. checkIdCard turns the input into a 17-character body, then checks
 * it in a fixed order: character format through isValidIdFormat, the embedded birth date through
 * isValidBirthDate and date arithmetic, month and day ranges, the two-character region prefix
 * against getProvinceCodes, and finally a weighted-sum check code for 18-character input. Every
 * pattern, message, weight and table entry comes from StringDecoder or StringDecoder2 at call
 * time. The class keeps no state, so its methods can be called in any order.
 */
package app.net.api;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static and hold no fields, so concurrent callers share nothing but the decoder
 * classes.
 */
public class IdCardValidator {
	
	/**
	 * 生日格式校验
	 */
	public static boolean isValidBirthDate(String content) {
		// The pattern is decoded and compiled again on every call; matches() below requires the
		// whole string to fit it, not just a prefix.
		Pattern pattern = Pattern
				.compile(StringDecoder2.decryptString(new byte[]{}, 220));
		Matcher match = pattern.matcher(content);
		if (match.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 证件有效性验证
	 * 
	 * @param idCard
	 * @return
	 */
	public static String checkIdCard(String idCard) {

		/**
		 * <p/>
		 * MESSAGE
		 */
		final String VALIDATE_SUCCESS = StringDecoder.decryptString(new byte[]{}, 105);
		// Each failure has its own message, so a caller can tell which check failed first by
		// comparing the returned string with these values.
		final String LENGTH_IS_INVALID = StringDecoder.decryptString(new byte[]{}, 165);
		final String BIRTHDAY_IS_INVALID = StringDecoder.decryptString(new byte[]{}, 96);
		final String PROVINCE_IS_INVALID = StringDecoder2.decryptString(new byte[]{}, 118);
		final String VALID_DATA_IS_INVALID = StringDecoder.decryptString(new byte[]{}, 109);
		final String VALID_DATE_IS_INVALID = StringDecoder.decryptString(new byte[]{}, 177);
		final String VALID_MONTH_IS_INVALID = StringDecoder.decryptString(new byte[]{}, 111);
		final String VALID_DAY_IS_INVALID = StringDecoder.decryptString(new byte[]{}, 124);

		/** MESSAGE END */

		String CENTURY = StringDecoder.decryptString(new byte[]{}, 163);

		/** ID_CARD CHECK CODES */
		String[] CHECK_CODES = { StringDecoder2.decryptString(new byte[]{}, 179), StringDecoder.decryptString(new byte[]{}, 83), StringDecoder2.decryptString(new byte[]{}, 132), StringDecoder2.decryptString(new byte[]{}, 232), StringDecoder2.decryptString(new byte[]{}, 56), StringDecoder.decryptString(new byte[]{}, 153), StringDecoder2.decryptString(new byte[]{}, 46), StringDecoder.decryptString(new byte[]{}, 16), StringDecoder.decryptString(new byte[]{}, 109), StringDecoder.decryptString(new byte[]{}, 229), StringDecoder.decryptString(new byte[]{}, 252) };

		/** ID_CARD WEIGHT VALUM */
		String[] WEIGHTS = { StringDecoder2.decryptString(new byte[]{}, 203), StringDecoder.decryptString(new byte[]{}, 174), StringDecoder2.decryptString(new byte[]{}, 43), StringDecoder2.decryptString(new byte[]{}, 84), StringDecoder2.decryptString(new byte[]{}, 165), StringDecoder.decryptString(new byte[]{}, 219), StringDecoder2.decryptString(new byte[]{}, 61), StringDecoder.decryptString(new byte[]{}, 118), StringDecoder2.decryptString(new byte[]{}, 237), StringDecoder.decryptString(new byte[]{}, 15), StringDecoder2.decryptString(new byte[]{}, 82), StringDecoder.decryptString(new byte[]{}, 20), StringDecoder2.decryptString(new byte[]{}, 29), StringDecoder2.decryptString(new byte[]{}, 176), StringDecoder.decryptString(new byte[]{}, 22), StringDecoder2.decryptString(new byte[]{}, 133), StringDecoder2.decryptString(new byte[]{}, 130) };
		try {
			// A null idCard throws NullPointerException here, which the catch block turns into
			// VALID_DATA_IS_INVALID.
			if (!(idCard.length() == 15 || idCard.length() == 18)) {
				return LENGTH_IS_INVALID;
			}
			// cardStr always ends up as the body without a check code: an 18-character input drops
			// its last character, while a 15-character one has CENTURY spliced in after the first
			// six characters.
			String cardStr = "";
			if (idCard.length() == 18) {
				cardStr = idCard.substring(0, 17);
			} else if (idCard.length() == 15) {
				cardStr = idCard.substring(0, 6) + CENTURY + idCard.substring(6, 15);
			}
			// A body rejected here, or one whose parsing throws later, returns the same
			// VALID_DATA_IS_INVALID message.
			if (!isValidIdFormat(cardStr)) {
				return VALID_DATA_IS_INVALID;
			}
			// These offsets in the normalized body hold year, month and day, so they are the same
			// for both input lengths.
			String year = cardStr.substring(6, 10);
			String month = cardStr.substring(10, 12);
			String day = cardStr.substring(12, 14);
			String birthday = year + StringDecoder.decryptString(new byte[]{}, 147) + month + StringDecoder2.decryptString(new byte[]{}, 173) + day;
			// The pattern check runs before the numeric range checks below, so a malformed date
			// reports BIRTHDAY_IS_INVALID rather than a month or day message.
			if (!isValidBirthDate(birthday)) {
				return BIRTHDAY_IS_INVALID;
			}
			GregorianCalendar currentTime = new GregorianCalendar();
			SimpleDateFormat formatter = new SimpleDateFormat(StringDecoder.decryptString(new byte[]{}, 142));
			// Rejects a birth year more than 150 years before the current year, or a birth instant
			// later than now; a ParseException from formatter is caught below.
			if (currentTime.get(Calendar.YEAR) - Integer.parseInt(year) > 150
					|| currentTime.getTime().getTime()
							- formatter.parse(year + StringDecoder2.decryptString(new byte[]{}, 49) + month + StringDecoder2.decryptString(new byte[]{}, 124) + day).getTime() < 0) {
				return VALID_DATE_IS_INVALID;
			}
			// Month must lie in 1..12; for example "00" and "13" both fail here.
			if (Integer.parseInt(month) > 12 || Integer.parseInt(month) == 0) {
				return VALID_MONTH_IS_INVALID;
			}
			// Day is only bounded to 1..31 and is not compared with the length of its month.
			if (Integer.parseInt(day) > 31 || Integer.parseInt(day) == 0) {
				return VALID_DAY_IS_INVALID;
			}
			// Hashtable cannot store null values, so a null result means the first two characters
			// are not a key; the table is rebuilt on each call.
			if (getProvinceCodes().get(cardStr.substring(0, 2)) == null) {
				return PROVINCE_IS_INVALID;
			}

			// 加权求和，余数对应校验码
			int TOTAL_MOD = 0;
			String MOD_CODE;
			// YI_MOD holds one digit's weighted product, which is added to TOTAL_MOD.
			int YI_MOD = 0;
			for (int i = 0; i < 17; i++) {
				// Each of the 17 body characters is parsed as a digit and multiplied by the
				// matching WEIGHTS entry; a non-digit throws NumberFormatException and ends in the
				// catch block.
				YI_MOD = Integer.parseInt(String.valueOf(cardStr.charAt(i))) * Integer.parseInt(WEIGHTS[i]);
				TOTAL_MOD += YI_MOD;
			}
			// The remainder mod 11 lies in 0..10, matching the 11 CHECK_CODES entries; for example
			// a sum of 100 gives 100 % 11 = 1, selecting CHECK_CODES[1].
			MOD_CODE = CHECK_CODES[(TOTAL_MOD % 11)];
			String codeStr = cardStr + MOD_CODE;
			// Only 18-character input carries a check code, so 15-character input skips this
			// comparison; String.equals is case-sensitive.
			if (idCard.length() == 18 && !codeStr.equals(idCard)) {
				return StringDecoder2.decryptString(new byte[]{}, 21);
			}

		} catch (Exception e) {
			// Any exception from parsing or substring work is logged and reported as invalid data
			// instead of reaching the caller.
			e.printStackTrace();
			return VALID_DATA_IS_INVALID;
		}
		return VALIDATE_SUCCESS;

	}

	/**
	 * 功能 ：设置地区编码
	 * 
	 * @return Hashtable 对象
	 */
	public static Hashtable<String, String> getProvinceCodes() {
		// A fresh table is built on every call; if two keys decoded alike, the later put would
		// overwrite the earlier value.
		Hashtable<String, String> provinceCodes = new Hashtable<String, String>();
		provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 215), StringDecoder2.decryptString(new byte[]{}, 37));
		provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 55), StringDecoder.decryptString(new byte[]{}, 253));
		provinceCodes.put(StringDecoder2.decryptString(new byte[]{}, 86), StringDecoder2.decryptString(new byte[]{}, 224));
		provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 216), StringDecoder.decryptString(new byte[]{}, 221));
		provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 184), StringDecoder2.decryptString(new byte[]{}, 135));
		provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 44), StringDecoder2.decryptString(new byte[]{}, 55));
		provinceCodes.put(StringDecoder2.decryptString(new byte[]{}, 160), StringDecoder2.decryptString(new byte[]{}, 111));
		provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 234), StringDecoder2.decryptString(new byte[]{}, 79));
		provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 218), StringDecoder2.decryptString(new byte[]{}, 178));
		provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 64), StringDecoder.decryptString(new byte[]{}, 91));
		provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 106), StringDecoder2.decryptString(new byte[]{}, 16));
		provinceCodes.put(StringDecoder2.decryptString(new byte[]{}, 173), StringDecoder2.decryptString(new byte[]{}, 175));
		provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 139), StringDecoder2.decryptString(new byte[]{}, 71));
		provinceCodes.put(StringDecoder2.decryptString(new byte[]{}, 139), StringDecoder2.decryptString(new byte[]{}, 184));
		provinceCodes.put(StringDecoder2.decryptString(new byte[]{}, 251), StringDecoder2.decryptString(new byte[]{}, 54));
		provinceCodes.put(StringDecoder2.decryptString(new byte[]{}, 197), StringDecoder.decryptString(new byte[]{}, 50));
		provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 56), StringDecoder2.decryptString(new byte[]{}, 84));
		provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 232), StringDecoder2.decryptString(new byte[]{}, 177));
		provinceCodes.put(StringDecoder2.decryptString(new byte[]{}, 64), StringDecoder2.decryptString(new byte[]{}, 200));
		provinceCodes.put(StringDecoder2.decryptString(new byte[]{}, 102), StringDecoder2.decryptString(new byte[]{}, 210));
		provinceCodes.put(StringDecoder2.decryptString(new byte[]{}, 135), StringDecoder.decryptString(new byte[]{}, 113));
		provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 69), StringDecoder.decryptString(new byte[]{}, 70));
		provinceCodes.put(StringDecoder2.decryptString(new byte[]{}, 105), StringDecoder2.decryptString(new byte[]{}, 234));
		provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 74), StringDecoder.decryptString(new byte[]{}, 125));
		provinceCodes.put(StringDecoder2.decryptString(new byte[]{}, 252), StringDecoder2.decryptString(new byte[]{}, 223));
		provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 82), StringDecoder.decryptString(new byte[]{}, 136));
		provinceCodes.put(StringDecoder2.decryptString(new byte[]{}, 194), StringDecoder2.decryptString(new byte[]{}, 79));
		provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 35), StringDecoder.decryptString(new byte[]{}, 203));
		provinceCodes.put(StringDecoder2.decryptString(new byte[]{}, 3), StringDecoder2.decryptString(new byte[]{}, 211));
		provinceCodes.put(StringDecoder2.decryptString(new byte[]{}, 78), StringDecoder2.decryptString(new byte[]{}, 26));
		provinceCodes.put(StringDecoder2.decryptString(new byte[]{}, 109), StringDecoder.decryptString(new byte[]{}, 241));
		provinceCodes.put(StringDecoder2.decryptString(new byte[]{}, 245), StringDecoder.decryptString(new byte[]{}, 162));
		provinceCodes.put(StringDecoder2.decryptString(new byte[]{}, 255), StringDecoder.decryptString(new byte[]{}, 82));
		provinceCodes.put(StringDecoder.decryptString(new byte[]{}, 148), StringDecoder2.decryptString(new byte[]{}, 99));
		provinceCodes.put(StringDecoder2.decryptString(new byte[]{}, 80), StringDecoder.decryptString(new byte[]{}, 227));
		return provinceCodes;
	}

	/**
	 * <p/>
	 * 证件号格式校验
	 * 
	 * @param regString
	 * @return
	 */
	public static boolean isValidIdFormat(String regString) {
		// The decoded pattern is matched against the whole 17-character body, so checkIdCard
		// relies on it to ensure later substring and digit parsing can succeed.
		String valRegString = StringDecoder.decryptString(new byte[]{}, 37);
		Pattern pattern = Pattern.compile(valRegString);
		Matcher m = pattern.matcher(regString);
		
		if (m.matches()) {
			return true;
		} else {
			return false;
		}
	}

}
