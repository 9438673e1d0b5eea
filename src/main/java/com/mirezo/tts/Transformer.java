/*
 * Calls Translate by reflection on any object whose own class declares a Translate method taking
 * two Strings, such as TTSTranslationTable, and returns the result cast to String.
 */
package com.mirezo.tts;

public class Transformer {
	private static final String METHOD_NAME_TRANSLATE = "Translate";
	
	public static String transform(final String fieldName, final String value, final Object translationTable)
			throws Exception {
		// Passes value first and fieldName second, the order Translate takes them in; exceptions
		// from Translate arrive wrapped by invoke.
		return (String) translationTable.getClass().getDeclaredMethod(METHOD_NAME_TRANSLATE, new Class[] { String.class, String.class })
				.invoke(translationTable, new Object[] { value, fieldName });
	}
}
