package su.obvaza.max.common.util;

import lombok.experimental.UtilityClass;

@UtilityClass
public final class PhoneNumberFormatter {

	/**
	 * Reformats non-standard phone number
	 *
	 * @param phoneNumber Phone number that needs reformatting. Each of its characters fills
	 *                    the next '*' placeholder of the mask
	 * @param outMask     Phone number mask. Characters and symbols:<br>
	 *                    '0-9' - digits that will be used as is<br>
	 *                    '*' - placeholder for digits from phone number<br>
	 *                    Other characters will just be copied on their places
	 */
	public static String format(String phoneNumber, String outMask) {
		int firstMaskIndex = outMask.indexOf('*');
		if (firstMaskIndex < 0) {
			// Without placeholders the phone number is ignored.
			return outMask;
		}
		String phoneStarts = outMask.substring(0, firstMaskIndex);
		String thisPhoneNumber = phoneNumber;
		// drop leading digits of the number that the mask prefix already contains
		for (char ch : phoneStarts.toCharArray()) {
			if (Character.isDigit(ch)) {
				// Only a digit at the head of the remaining number is dropped. With mask "+7
				// (***)" and number "7495", the 7 goes, leaving "495" and giving "+7 (495)".
				if (!thisPhoneNumber.isEmpty() && thisPhoneNumber.charAt(0) == ch) {
					thisPhoneNumber = thisPhoneNumber.substring(1);
				}
			}
		}
		String finalRetNum = outMask;
		for (char ch : thisPhoneNumber.toCharArray()) {
			// Extra characters past the last '*' are dropped, and a short number leaves the
			// remaining '*' in place.
			finalRetNum = finalRetNum.replaceFirst("\\*", Character.toString(ch));
		}
		return finalRetNum;
	}

}
