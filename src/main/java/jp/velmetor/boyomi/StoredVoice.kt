/*
 * Holds one saved voice setting and converts it to and from the JSON object that StoredData
 * stores. The companion holds the shared cache of the stored JSON text. It also maps a voice kind
 * to its display name through two string-array resources. description combines these into the
 * multi-line label that list rows show.
 */
package jp.velmetor.boyomi

import android.content.Context

import org.json.JSONObject

class StoredVoice {
    /**
     * -1 marks a voice that is not saved or not found; StoredData.save replaces it.
     */
    var id:Int = -1
    var name = ""
    var kind = ""
    var speed = 50
    var pitch = 500
    var boyomi = false

    companion object {
        /**
         * Shared cache of the voice store's JSON text, set and read by StoredData. It is null
         * until first loaded or saved and lasts for the life of the process.
         */
        var voiceData:String? = null

        /**
         * Returns the position of voiceKind in the zalnerenKind resource array, or -1; the
         * TypedArray is recycled on both paths.
         */
        fun zalnerenIndexAt(voiceKind:String, context:Context) : Int {
            val array = context.resources.obtainTypedArray(R.array.zalnerenKind)
            for (i in 0..(array.length()-1)) {
                if (array.getString(i) == voiceKind) {
                    array.recycle()
                    return i
                }
            }
            array.recycle()
            return -1
        }

        /**
         * Uses the index found in zalnerenKind to read SpinnerItems, so both arrays must list the
         * voices in the same order.
         */
        fun zalnerenVoiceNameFrom(voiceKind: String, context:Context): String? {
            val voiceNames = context.resources.obtainTypedArray(R.array.SpinnerItems)
            var index = Companion.zalnerenIndexAt(voiceKind, context)
            if (index == -1) {
                voiceNames.recycle()
                // An unknown kind shows a fixed placeholder instead of null.
                return "音声不明"
            }
            return voiceNames.getString(index).also { voiceNames.recycle() }
        }
    }

    fun valueFromJson(value:JSONObject) {
        // id has no fallback: a missing or non-integer id throws to the caller, and readAll then
        // skips that entry. Every other key falls back to a default, and kind's fallback differs
        // from the field default.
        id = value.getInt("id")
        name = try { value.getString("name")} catch(e:Exception) {"不明"}
        kind = try { value.getString("kind")} catch(e:Exception) { "aq1"}
        speed = try { value.getInt("speed")} catch(e:Exception) { 50 }
        pitch = try { value.getInt("pitch")} catch(e:Exception) { 500 }
        boyomi = try { value.getBoolean("boyomi")} catch(e:Exception){false}
    }

    fun valueToJson():JSONObject {
        var json:JSONObject = JSONObject()
        // Writes the same six keys that valueFromJson reads, so a voice round-trips unchanged.
        json.put("id", id)
        json.put("name", name)
        json.put("kind", kind)
        json.put("speed", speed)
        json.put("pitch", pitch)
        json.put("boyomi",boyomi)
        return json
    }

    fun description(context:Context): String{
        //表示用の話速を文字列で表す
        val speedDisplayString = BoyomiActivity.getSpeedStringForDisplay(speed)
        //表示用の音程を文字列で表す
        val pitchDisplayString = BoyomiActivity.getPitchStringForDisplay(pitch)
        //音声名
        val voiceName = Companion.zalnerenVoiceNameFrom(kind, context)
        //棒読みフラグ
        val stickReading = when(boyomi){
            true -> " 棒読み"//棒読みあり
            false-> ""        //棒読みなし
        }
        //表示文字列を作る 音声名+改行+voiceInfo
        //（上記部分は共通　その後ろにspeedDisplayStringとpitchDisplayStringをつなげる）
        return name + "\n" + "${kind}:${voiceName}" + "\n速度:" + speedDisplayString + " 音程:" + pitchDisplayString + stickReading
    }
}
