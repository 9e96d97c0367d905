package com.dorrobex.managestorage.Utils

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext
import org.json.JSONObject

/**
 * Answers a module's script callback. The context may be null when a result arrives with no
 * request pending; then nobody is answered.
 */
object MouleUtil {

    fun succes(uzModuleContext: UZModuleContext?) {
        uzModuleContext?.success(JSONObject(), true)
    }

    /** Success with the map's values as a JSON object. */
    fun succes(uzModuleContext: UZModuleContext?, ret: Map<String, Any>, delete: Boolean) {
        // delete goes through unchanged.
        uzModuleContext?.success(JSONObject(ret), delete)
    }

    /** Error with the message, which may be null. */
    fun error(uzModuleContext: UZModuleContext?, msg: String?) {
        // ret is null; a null msg leaves the key out, giving err={}.
        uzModuleContext?.error(null, JSONObject().put("msg", msg), true)
    }
}
