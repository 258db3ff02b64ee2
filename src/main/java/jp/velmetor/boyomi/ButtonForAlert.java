/*
 * Wires the four other-app buttons so that each click opens a platform alert titled with that
 * button's text, showing the shared otherAppString message and a single OK button that only closes
 * it.
 */
package jp.velmetor.boyomi;

import android.app.AlertDialog;
import android.widget.Button;

/**
 * 他アプリ紹介ボタン（zalneRenBtn, dotEditorBtn, etcBtn, nukimoguBtn）を押したときに
 * アラートを表示する。レイアウトにないボタンは飛ばす。
 */
public class ButtonForAlert {
    BoyomiActivity mainActivity;

    ButtonForAlert(BoyomiActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void setAlert() {
        int[] ids = {R.id.zalneRenBtn, R.id.dotEditorBtn, R.id.etcBtn, R.id.nukimoguBtn};
        for (int id : ids) {
            Button btn = mainActivity.findViewById(id);
            if (btn == null) continue;
            // The lambda captures btn, so each listener takes its title from its own button when
            // it is clicked.
            btn.setOnClickListener(view -> new AlertDialog.Builder(mainActivity)
                    .setTitle(btn.getText())
                    .setMessage(R.string.otherAppString)
                    .setPositiveButton("OK", null)
                    .show());
        }
    }
}
