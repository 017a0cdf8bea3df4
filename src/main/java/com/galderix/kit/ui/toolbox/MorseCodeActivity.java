/*
 * Translates between text and Morse code in a direction chosen separately for each input. convert
 * inspects the string, decides whether it is Morse, then decodes or encodes it and writes the
 * result and the two direction labels. Both directions share the static charToMorse and
 * morseToChar tables, built once in the static block. Both fall back to a binary code-point scheme
 * for anything the tables lack. onCreate binds the views and listeners and ends with convert(""),
 * so the labels start in text-to-Morse order.
 */
package com.galderix.kit.ui.toolbox;

import base.BaseActivity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;

import java.util.HashMap;

/**
 * 摩斯电码翻译工具。
 * 自动识别输入类型：若输入仅含 . - / 空白等摩斯字符且至少含一个点或划，则解码为文本，否则编码为摩斯。
 */
public final class MorseCodeActivity extends BaseActivity {
    public View clearButton;
    public View swapButton;
    public LinearLayout clearLayout;
    public ImageView swapIcon;
    public TextView outputView;
    public EditText inputField;
    public TextView leftModeLabel;
    public TextView rightModeLabel;

    /**
     * 摩斯电码表
     */
    public static final HashMap<Character, String> charToMorse = new HashMap<>();
    /**
     * The reverse table maps each code to the uppercase letter, digit or symbol, so decoding never
     * yields lowercase.
     */
    public static final HashMap<String, Character> morseToChar = new HashMap<>();

    static {
        String[][] table = {
                // 字母
                {"A", ".-"}, {"B", "-..."}, {"C", "-.-."}, {"D", "-.."}, {"E", "."},
                {"F", "..-."}, {"G", "--."}, {"H", "...."}, {"I", ".."}, {"J", ".---"},
                {"K", "-.-"}, {"L", ".-.."}, {"M", "--"}, {"N", "-."}, {"O", "---"},
                {"P", ".--."}, {"Q", "--.-"}, {"R", ".-."}, {"S", "..."}, {"T", "-"},
                {"U", "..-"}, {"V", "...-"}, {"W", ".--"}, {"X", "-..-"}, {"Y", "-.--"},
                {"Z", "--.."},
                // 数字
                {"0", "-----"}, {"1", ".----"}, {"2", "..---"}, {"3", "...--"},
                {"4", "....-"}, {"5", "....."}, {"6", "-...."}, {"7", "--..."},
                {"8", "---.."}, {"9", "----."},
                // 常用标点
                {".", ".-.-.-"}, {",", "--..--"}, {"?", "..--.."}, {"!", "-.-.--"},
                {"/", "-..-."}, {"-", "-....-"}, {"=", "-...-"}, {":", "---..."},
                {"'", ".----."}, {"\"", ".-..-."}, {"(", "-.--."}, {")", "-.--.-"},
                {"&", ".-..."}, {"@", ".--.-."}, {"+", ".-.-."},
        };
        // Each code is stored under both the upper- and lowercase key. For digits and symbols
        // toLowerCase returns the same char, so the second put just repeats the first.
        for (String[] row : table) {
            char ch = row[0].charAt(0);
            charToMorse.put(ch, row[1]);
            charToMorse.put(Character.toLowerCase(ch), row[1]);
            morseToChar.put(row[1], ch);
        }
    }

    public MorseCodeActivity(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_morse_code);

        Window window = getWindow();
        if (window != null) {
            // ADJUST_RESIZE makes the window layout resize rather than pan when the soft keyboard
            // opens.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        final View rootView = findViewById(R.id.root);
        AppUtils.setGradientBackground(rootView, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(R.color.normalTextColor), getContext().getColor(R.color.whiteColor)});

        clearLayout = (LinearLayout) findViewById(R.id.clearLayout);
        if (rootView != null && clearLayout != null) {
            AppUtils.setGradientBackground(clearLayout, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(R.color.pureBlackColor), getContext().getColor(R.color.lightTextColor)});
        }
        inputField = (EditText) findViewById(R.id.input_field);
        leftModeLabel = (TextView) findViewById(R.id.left_mode_label);
        rightModeLabel = (TextView) findViewById(R.id.right_mode_label);
        clearButton = findViewById(R.id.clear_button);
        swapButton = findViewById(R.id.swap_button);
        swapIcon = (ImageView) findViewById(R.id.swap_icon);
        outputView = (TextView) findViewById(R.id.output_view);

        setOnShowListener(new ConvertShowListener(this, 12));
        common.ViewUtils.postToView(findViewById(android.R.id.content));

        clearLayout.setOnClickListener(new MorseClickListener(this, 0));
        swapIcon.setOnClickListener(new MorseClickListener(this, 1));

        inputField.setOnTouchListener(new app.adapter.BlockingTouchListener(7));
        inputField.addTextChangedListener(new TextStatsWatcher(this, 6));

        // Empty input takes the early return in convert, which resets the output and both labels
        // to the default text-to-Morse state.
        convert("");
    }

    /**
     * 智能检测：输入是摩斯码还是普通文本，自动选择解码方向
     */
    public final void convert(String text) {
        // Whitespace-only input counts as empty and clears the output.
        if (text.trim().isEmpty()) {
            outputView.setText("");
            leftModeLabel.setText("文本");
            rightModeLabel.setText("摩斯电码");
            return;
        }

        // 判断是否为摩斯码：仅含 . - / 空白 换行等摩斯字符，且至少含一个点或划
        boolean isMorse = false;
        // Any character other than . - / or whitespace ends the scan as not Morse. So "a.b" and
        // "-5" are encoded as text, while "..." and "/ .-" count as Morse. Input made only of
        // slashes and spaces has no dot or dash, so it is encoded.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '.' || c == '-') {
                isMorse = true;
            } else if (c != ' ' && c != '/' && c != '\n' && c != '\t' && c != '\r') {
                isMorse = false;
                break;
            }
        }

        if (isMorse) {
            // 摩斯码 → 文本
            leftModeLabel.setText("摩斯电码");
            rightModeLabel.setText("文本");

            StringBuilder decoded = new StringBuilder();
            // 斜杠视为单词分隔，单词内按空白分组
            String[] words = text.trim().split("\\s*/\\s*");
            for (int w = 0; w < words.length; w++) {
                if (w > 0) decoded.append(' ');
                String[] tokens = words[w].trim().split("\\s+");
                for (String token : tokens) {
                    if (token.isEmpty()) continue;
                    // The table lookup comes first, so only tokens absent from the table reach the
                    // binary fallback.
                    Character ch = morseToChar.get(token);
                    if (ch != null) {
                        decoded.append(ch);
                    } else {
                        // 尝试按二进制解析为 Unicode 码点
                        StringBuilder binary = new StringBuilder();
                        // A dash is read as 1 and a dot as 0, the inverse of the encoder. For
                        // example "-...--" gives 100011, which is 35, the code point of '#'.
                        for (int i = 0; i < token.length(); i++) {
                            char c = token.charAt(i);
                            if (c == '-') binary.append('1');
                            else if (c == '.') binary.append('0');
                        }
                        if (binary.length() == 0) {
                            decoded.append(token);
                        } else {
                            try {
                                // parseInt throws when the bits overflow an int, and
                                // appendCodePoint rejects values beyond the Unicode range. Both
                                // are IllegalArgumentExceptions, and either one keeps the raw
                                // token in the output.
                                int codePoint = Integer.parseInt(binary.toString(), 2);
                                decoded.appendCodePoint(codePoint);
                            } catch (IllegalArgumentException e) {
                                decoded.append(token);
                            }
                        }
                    }
                }
            }
            outputView.setText(decoded.toString());
        } else {
            // 文本 → 摩斯码
            leftModeLabel.setText("文本");
            rightModeLabel.setText("摩斯电码");

            StringBuilder encoded = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                // Every character, whitespace included, is separated by a single space, so "hi
                // you" encodes to ".... .. / -.-- --- ..-".
                if (i > 0) encoded.append(' ');
                char ch = text.charAt(i);
                if (ch == ' ' || ch == '\n' || ch == '\t' || ch == '\r') {
                    encoded.append('/');
                } else {
                    // Lowercase letters hit the table through their own keys, so case is lost on a
                    // round trip through decode.
                    String morse = charToMorse.get(ch);
                    if (morse != null) {
                        encoded.append(morse);
                    } else {
                        // 若无映射，则按 Unicode 码点编码：码点转二进制，0→.  1→-
                        int codePoint = text.codePointAt(i);
                        String binary = Integer.toBinaryString(codePoint);
                        for (int k = 0; k < binary.length(); k++) {
                            encoded.append(binary.charAt(k) == '1' ? '-' : '.');
                        }
                        // A code point above U+FFFF spans two chars. Advancing by charCount minus
                        // one skips the low surrogate, so the pair is encoded once.
                        i += Character.charCount(codePoint) - 1;
                    }
                }
            }
            outputView.setText(encoded.toString());
        }
    }
}
