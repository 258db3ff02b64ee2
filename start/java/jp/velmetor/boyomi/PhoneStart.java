package jp.velmetor.boyomi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): Robolectric stands in for the phone. Does the phone's part, starts the
 * manifest's launcher activity, lets the dictionary copy finish and prints the main screen's
 * controls with their texts.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStart {
    @Test
    public void start() throws Exception {
        Phone.prepare();
        BoyomiActivity activity = Phone.launch().get();
        System.out.println("== " + activity.getTitle() + " ==");
        print(activity.findViewById(R.id.boyomi_main));
    }

    private static void print(View view) {
        if (view.getId() != View.NO_ID || view instanceof TextView) {
            String text = "";
            if (view instanceof TextView) text = ((TextView) view).getText().toString();
            if (view instanceof Spinner) text = String.valueOf(((Spinner) view).getSelectedItem());
            String name = view.getId() == View.NO_ID ? ""
                    : view.getResources().getResourceEntryName(view.getId());
            System.out.println(name + " (" + view.getClass().getSimpleName() + "): " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
