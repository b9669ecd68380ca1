package cn.bingoogolapple.photopicker.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Stand-in helper of the BGA photo picker screens (library not served): the title bar built in code. */
final class PickerUi {
    final LinearLayout titleBar;
    final TextView back;
    final TextView title;
    final TextView submit;

    PickerUi(Context context, String titleText, String submitText) {
        titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.parseColor("#2C2C2C"));
        back = text(context, "返回");
        title = text(context, titleText);
        title.setGravity(Gravity.CENTER);
        submit = text(context, submitText);
        titleBar.addView(back, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(context, 48)));
        titleBar.addView(title, new LinearLayout.LayoutParams(0, dp(context, 48), 1));
        titleBar.addView(submit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(context, 48)));
        submit.setVisibility(submitText == null ? View.INVISIBLE : View.VISIBLE);
    }

    private static TextView text(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(dp(context, 12), 0, dp(context, 12), 0);
        return textView;
    }

    static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
