// Stands in for the app's engine: where a header type's script is found.
package com.deepe;

public class b_2 {

	public static String b(String headerType) {
		return "refresh/" + headerType + ".js";
	}
}
