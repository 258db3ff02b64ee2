/*
 * Keeps the saved voices as a single JSON document, {"voices":[...]}, in a private app file, with
 * the text cached in StoredVoice.voiceData for the process. Every operation reads the whole
 * document through wholeJson or loadJsonString, changes it, and writes it all back through
 * saveJsonString, which updates the cache and then the file. Voices are addressed by list position
 * for loading and by their id field for rename and delete. Most failures are logged and turned
 * into defaults or no-ops rather than thrown.
 */
package jp.velmetor.boyomi

import android.content.Context
import android.util.Log

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

class StoredData{
    val context:Context
    constructor(context: Context) {
        this.context = context
    }

    val testString = "{\"voices\":[{\"id\": 1 ,\"name\":\"声１\",\"kind\":\"f1\",\"speed\":50,\"pitch\":500\"boyomi\":true}]}"

    /**
     * Empty document used when the file is missing or unreadable.
     */
    private val voiceInitialValue = "{\"voices\":[]}"

    fun save(storedVoice: StoredVoice) {
        try {
            val json = JSONObject(loadJsonString())
            val voices = json.getJSONArray("voices")

            // The new id is the highest existing id plus 1, and the voice is inserted at the front
            // so the newest is listed first. For example, ids [3, 1] become [4, 3, 1]. Any parse
            // or write error is only logged, and the voice is then not saved.
            storedVoice.id = maxIdOfVoices(voices) + 1

            addToPos(0, storedVoice.valueToJson(), voices)

            val str = json.toString()
            saveJsonString(str)
        } catch (e:Exception) {
            Log.d("boyomi", "error:${e}")
        }
    }

    fun readAll():ArrayList<StoredVoice> {
        var resultArray = arrayListOf<StoredVoice>()

        val json = wholeJson()


        // "voices"というキーがあれば読み込む
        try {
            val jsonArray = json.getJSONArray("voices")
            Log.d("boyomi","length:${jsonArray.length()}")
            // 0..(length-1) is empty when length is 0, so an empty store yields an empty list; an
            // element that fails to parse is skipped on its own.
            for (i in 0..(jsonArray.length()-1)) {
                try {
                    val iJson = jsonArray.getJSONObject(i)
                    val voice = StoredVoice()
                    voice.valueFromJson(iJson)
                    resultArray.add(voice)
                } catch(e:Exception) {
                    Log.d("boyomi", "error in loop:${e}")
                }
            }
        } catch (e:Exception) {
            Log.d("boyomi", "error:${e}")
        }
        return resultArray
    }

    /**
     * Indexes the raw JSON array, so positions agree with readAll only while every element parses.
     * Out-of-range or unreadable positions return a default StoredVoice with id -1.
     */
    fun load(listPosition:Int):StoredVoice {
        try {
            val json = wholeJson()
            val jsonArray = json.getJSONArray("voices")
            var voice = StoredVoice()
            if(listPosition >= jsonArray.length()) {
                return StoredVoice()
            }
            val jsonObject = jsonArray.getJSONObject(listPosition)
            voice.valueFromJson(jsonObject)
            return voice
        } catch (e:Throwable) {
            Log.d("boyomi", "error: ${e}")
        }
        return StoredVoice()
    }

    fun deleteVoiceAtId(id:Int) {
        val index = indexOfVoicesAtId(id)

        // An unknown id leaves the store untouched.
        if (index == -1) {
            Log.e("boyomi", "can't delete row: index: -1")
            return
        }

        deleteVoiceAtIndex(index)
    }

    fun changeVoiceName(id:Int, name:String):StoredVoice? {
        val json = wholeJson()
        val voices = json.getJSONArray("voices")

        val index = indexOfVoicesAtId(id)
        if(index == -1) {
            Log.e("boyomi", "can't change voice name: index: -1")
            return null
        }

        // This object is edited in place inside json, so saving json persists the rename. The
        // returned voice is parsed from the edited object.
        val iJson = voices.getJSONObject(index)

        iJson.put("name", name)

        val str = json.toString()
        saveJsonString(str)

        val newVoice = StoredVoice()
        newVoice.valueFromJson(iJson)
        return newVoice
    }

    fun indexOfVoicesAtId(id:Int):Int {
        val json = wholeJson()
        val jsonArray = json.getJSONArray("voices")

        // Returns the first index whose id matches. Entries without an integer id are skipped.
        for (i in 0..(jsonArray.length()-1)) {
            try {
                val iJson = jsonArray.getJSONObject(i)
                if(iJson.getInt("id") == id) {
                    return i
                }
            } catch (e:Exception) {
                Log.d("boyomi", "error in indexOfVoicesAtId:${e}")
            }
        }
        return -1 // 見つからないときは-1
    }

    private fun deleteVoiceAtIndex(index:Int) {
        val json = wholeJson()
        val jsonArray:JSONArray = json.getJSONArray("voices")

        val newArray = JSONArray()
        // Copies every element except index into a new array in the same order, then puts it back
        // under voices.
        for (i in 0..(jsonArray.length()-1)) {
            if (i != index) {
                newArray.put(jsonArray.get(i))
            }
        }

        json.put("voices",newArray)

        val jsonString = json.toString()

        saveJsonString(jsonString)

        Log.d("boyomi", "${json}")
    }

    private fun loadJsonString():String {
        // The process-wide cache takes precedence over the file. Reading the file does not fill
        // the cache, but a missing file caches the empty document.
        if (StoredVoice.voiceData != null) {
            return StoredVoice.voiceData as String
        }

        var str = ""
        var file = voiceFile()
        if(file.exists()) {
            str = file.bufferedReader().use { it.readText() }
        } else {
            Log.d("debug", "No file exists")
            str = voiceInitialValue
            StoredVoice.voiceData = str
        }

        return str
    }

    private fun voiceFile():File {
        return File(this.context.filesDir, "voiceStoreSetting.json")
    }

    private fun maxIdOfVoices(voices:JSONArray):Int {
        // Starting at 0 means that with no voices the first saved id is 1. Entries without an
        // integer id are ignored.
        var id = 0
        for (i in 0..(voices.length()-1)) {
            try {
                val iJson = voices.getJSONObject(i)
                val iId = iJson.getInt("id")
                if(iId > id) {
                    id = iId
                }
            } catch(e:Exception) {
                Log.d("boyomi", "error in loop:${e}")
            }
        }

        return id
    }

    private fun wholeJson():JSONObject {
        var json = JSONObject()
        try {
            json = JSONObject(loadJsonString())
            // Checks that voices is an array; on any failure it falls back to an empty document
            // without writing it, so callers can always call getJSONArray("voices").
            val voices = json.getJSONArray("voices")
        } catch (e:Exception) {
            Log.d("boyomi", "error in jsonFromString:${e}")
            json = JSONObject(voiceInitialValue)
        }

        return json
    }

    private fun saveJsonString(str:String) {
        // The cache is set before the write, so later reads in this process see the new text even
        // if writing throws. The file name matches voiceFile, and MODE_PRIVATE replaces the old
        // contents.
        StoredVoice.voiceData = str
        context.openFileOutput("voiceStoreSetting.json", Context.MODE_PRIVATE).use {
            it.write(str.toByteArray())
        }
    }

    private fun addToPos(pos:Int, jsonObj:JSONObject, jsonArr:JSONArray) {
        // pos以降の要素をずらす
        for (i in jsonArr.length() downTo (pos+1)) {
            jsonArr.put(i,jsonArr.get(i-1))
        }

        jsonArr.put(pos, jsonObj)
    }
}
