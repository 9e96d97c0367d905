// Stands in for the app's engine: one script call, with its JSON params and its callback. Each
// answer, as the script's callback(ret, err) gets it, is added to answers for the host to read.
package com.uzmap.pkg.uzcore.uzmodule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UZModuleContext {

	public final List<String> answers = new ArrayList<>();

	private final JSONObject params;

	public UZModuleContext(String params) throws JSONException {
		this.params = new JSONObject(params);
	}

	public int optInt(String name, int fallback) {
		return params.optInt(name, fallback);
	}

	public boolean optBoolean(String name, boolean fallback) {
		return params.optBoolean(name, fallback);
	}

	/** delete: the script's callback is not kept for later answers; nothing here reads it. */
	public void success(JSONObject ret, boolean delete) {
		answers.add("ret=" + ret + " err=null");
	}

	public void error(JSONObject ret, JSONObject err, boolean delete) {
		answers.add("ret=" + ret + " err=" + err);
	}
}
