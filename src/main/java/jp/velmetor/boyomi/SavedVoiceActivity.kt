/*
 * Shows the saved voices in a ListView backed by MyAdapter and lets the user pick one. Tapping a
 * row loads the voice at that position from StoredData, returns its kind, pitch, speed and boyomi
 * flag to the caller as RESULT_OK extras, and closes the screen. A recycler listener hides the
 * soft keyboard when a focused EditText row is recycled.
 */
package jp.velmetor.boyomi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView

class SavedVoiceActivity: Activity() {
    var TableRowIDBaseNo = 114514114
    /**
     * StoredData only keeps the context in its constructor, so creating it before onCreate is
     * fine; files are first touched when load runs.
     */
    var storeData:StoredData = StoredData(this)

    //コンテントビューを設定する
    override  fun onCreate(savedInstanceState: Bundle?) {
        Log.d("boyomi", "onCreate start")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saved_voice)
        val listView = findViewById<ListView>(R.id.voiceListView)

        // The adapter builds its own StoredData, but both instances read through the shared
        // StoredVoice.voiceData cache, so they see the same list.
        listView.setAdapter(MyAdapter(this))
        Log.d("boyomi","onCreate end")

        // アイテムをクリックしたときに一覧画面に戻る
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Reads by row position straight from the store; a position past the end gives a
                // default StoredVoice.
                val voice = storeData.load(position)
                Log.d("boyomi", "voice:${voice.description(this@SavedVoiceActivity)}")
                // 一覧画面に戻ってくる
                val intent = Intent()
                intent.putExtra(BoyomiActivity.EXTRA_DATA_VOICE_KIND,voice.kind)
                intent.putExtra(BoyomiActivity.EXTRA_DATA_PITCH, voice.pitch)
                intent.putExtra(BoyomiActivity.EXTRA_DATA_SPEED, voice.speed)
                intent.putExtra(BoyomiActivity.EXTRA_DATA_BOYOMI, voice.boyomi)

                // The caller receives only these four extras; the name and id are not passed back.
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        }

        // If a recycled row still has focus, focus is cleared, and for an EditText the soft
        // keyboard is hidden so it does not linger over a reused view.
        listView.setRecyclerListener { view ->
            if (view.hasFocus()){
                view.clearFocus()

                (view as? EditText)?.let{editText ->
                    val im:InputMethodManager = editText.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                    im.hideSoftInputFromWindow(editText.windowToken, 0)
                }
            }
        }

    }
}
