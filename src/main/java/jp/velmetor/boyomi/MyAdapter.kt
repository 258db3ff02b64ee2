/*
 * Feeds a ListView with the saved voices that StoredData keeps, held as an in-memory list loaded
 * by readAll. Each row shows a voice's description and has a delete button and a rename button.
 * Each button opens a dialog that writes through StoredData, then reloads the whole list and calls
 * notifyDataSetChanged so the ListView redraws from fresh data. Row count, item and id all read
 * the same storedVoices list, so positions line up with it.
 */
package jp.velmetor.boyomi

import android.content.Context
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

class MyAdapter(context: Context) : BaseAdapter(){
    internal var layoutInflater: LayoutInflater?
    internal var context: Context

    /**
     * Every change made from the row buttons goes through this store instance.
     */
    val storeData:StoredData = StoredData(context)

    /**
     * Snapshot of the stored voices; it is replaced as a whole after each delete or rename and
     * never edited in place.
     */
    var storedVoices = storeData.readAll()

    init {
        storedVoices = storeData.readAll()
        this.context = context
        layoutInflater =
            this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    //めんば関数
    /*
        ListViewに必要なアイテムの数を返す
        データの要素数を返す
        （＝リストの行数）
     */
    override fun getCount(): Int {
        Log.d("boyomi","count: ${storedVoices.size}")
        //データのリストのサイズを返す
        return storedVoices.size
    }
    /*
        ListViewに表示するリストのインデックスのオブジェクトを返す
        レイアウトに表示する要素の内容を返す
     */
    override fun getItem(position:Int): Any {
        // Position must lie in 0 until getCount(), otherwise the list index throws.
        return storedVoices[position]
    }

    /*
        ListViewに表示するリストのインデックスのIDを返す
        データ自身が持ってるIDを返す
     */
    override fun getItemId(position:Int): Long {
        //StoredVoiceがIDを持っているので、それを返します
        return storedVoices[position].id.toLong()
    }

    /*
        ListViewに表示するリストのインデックスのViewを返す
        各要素を見栄えよく表示するのはここ
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        Log.d("boyomi","getView start")
        // A new row is inflated on every call. Parent supplies layout params, and attachToRoot is
        // false because the ListView adds the row itself.
        val view = layoutInflater!!.inflate(R.layout.saved_voice_row, parent, false)

        // Captured when the row is drawn, so the rename dialog pre-fills the name the row showed
        // at that time.
        var curVoiceName = storedVoices[position].name
        // 音声タイトル
        val textVoiceTitle = view.findViewById<TextView>(R.id.voiceTitleText)
        textVoiceTitle.text = storedVoices[position].description(context)
        Log.d("boyomi", "getView end")

        // The buttons act on the stored id rather than the position, and StoredData looks the
        // record up by that id.
        val id = storedVoices[position].id

        // 削除ボタン
        val deleteButton:Button = view.findViewById(R.id.deleteVoiceButton)
        deleteButton.setOnClickListener {
            AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("削除")
                .setMessage("削除してよろしいですか？")
                .setPositiveButton("OK") { dialog, which ->
                    storeData.deleteVoiceAtId(id)

                    // Reload from the store so the list matches the file after removal; without it
                    // the deleted row would stay on screen.
                    storedVoices = storeData.readAll()
                    notifyDataSetChanged()
                }
                .setNegativeButton("キャンセル") { dialog, which ->
                }
                .show()
        }

        // 名称変更ボタン
        val updateNameButton:Button = view.findViewById(R.id.updateNameButton)
        updateNameButton.setOnClickListener {
            val editText = EditText(context)
            editText.inputType = InputType.TYPE_CLASS_TEXT
            editText.maxLines = 1
            editText.setText(curVoiceName)
            // Places the cursor after the existing name so typing appends to it.
            editText.setSelection(editText.text.length)

            AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("音声名変更")
                .setView(editText)
                .setPositiveButton("OK") { dialog, which ->
                    val newName = editText.text.toString()

                    // Returns null when no stored voice has this id; the list is then left
                    // unchanged and only an error is logged.
                    val newVoice = storeData.changeVoiceName(id,newName)

                    if (newVoice == null) {
                        Log.e("boyomi","updateName on click: ${id}, ${newName}")
                    } else {
                        // updateName成功時は一覧を読み直す
                        storedVoices = storeData.readAll()
                        notifyDataSetChanged()
                    }

                }
                .setNegativeButton("キャンセル") { dialog, which ->
                }
                .show()
        }

        return view
    }
}
