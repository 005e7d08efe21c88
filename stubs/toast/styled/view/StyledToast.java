// Stand-in for the styled-toast library's StyledToast (toast.styled.view): not served here. Shows
// a real android Toast whose view is a TextView in the chosen colours.
package toast.styled.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public class StyledToast {
    private final Toast toast;

    private StyledToast(Toast toast) {
        this.toast = toast;
    }

    public void show() {
        toast.show();
    }

    public static class Builder {
        private final Context context;
        private int length = Toast.LENGTH_SHORT;
        private String text = "";
        private int textColor = 0xffffffff;
        private int backgroundColor = 0xff000000;

        public Builder(Context context) {
            this.context = context;
        }

        /** Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
        public Builder setLength(int length) {
            this.length = length;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public StyledToast build() {
            float density = context.getResources().getDisplayMetrics().density;
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextColor(textColor);
            GradientDrawable background = new GradientDrawable();
            background.setColor(backgroundColor);
            background.setCornerRadius(8 * density);
            view.setBackground(background);
            int padding = (int) (12 * density);
            view.setPadding(padding, padding, padding, padding);
            Toast toast = Toast.makeText(context, text, length);
            toast.setView(view);
            return new StyledToast(toast);
        }
    }
}
