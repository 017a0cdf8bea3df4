/*
 * Converts decimal amounts to Chinese numerals and to capital-digit currency text, and hosts the
 * screen that shows them. toChineseNumber and toChineseCurrency split off the sign and fraction,
 * then pass the whole-number part to integerToChinese. That method reads the number in groups of
 * four digits with 万 and 亿 units. The digit table passed in picks lowercase or capital forms. The
 * activity part wires the clear and copy buttons and a TextStatsWatcher with mode 7, and copies
 * results through copyText.
 */
package com.galderix.kit.ui.toolbox;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;

import base.BaseActivity;
import common.ViewUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public final class ChineseNumeralActivity extends BaseActivity {

    /**
     * The index equals the digit value, so digits[d] is the character for d. Index 0 is 零 in both
     * tables.
     */
    public static final String[] DIGITS_LOWER =
            {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * integerToChinese compares against this exact array by reference to choose 仟佰拾 units, so only
     * this instance gets capital units.
     */
    public static final String[] DIGITS_CAPITAL =
            {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};

    public TextInputEditText amountInput;

    public LinearLayout emptyPanel;

    public LinearLayout resultPanel;

    public TextView numeralOutput;

    public TextView currencyOutput;

    public TextView sumView;

    public ChineseNumeralActivity(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558568);

        // 背景渐变
        AppUtils.setGradientBackground(findViewById(R.id.root), GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(2131100550), getContext().getColor(2131100471)});

        amountInput = (TextInputEditText) findViewById(R.id.amount_input);
        emptyPanel = (LinearLayout) findViewById(R.id.empty_panel);
        resultPanel = (LinearLayout) findViewById(R.id.result_panel);
        numeralOutput = (TextView) findViewById(R.id.numeral_output);
        currencyOutput = (TextView) findViewById(R.id.currency_output);
        sumView = (TextView) findViewById(R.id.summary);

        ViewUtils.attachShowListener(this);

        // One ConnectionException class is the click listener for all three buttons, told apart by
        // modes 0, 1 and 2.
        findViewById(R.id.clear).setOnClickListener(new ConnectionException(this, 0));

        findViewById(R.id.copy_numeral).setOnClickListener(new ConnectionException(this, 1));

        findViewById(R.id.copy_currency).setOnClickListener(new ConnectionException(this, 2));

        amountInput.addTextChangedListener(new TextStatsWatcher(this, 7));

        resultPanel.setVisibility(View.VISIBLE);
        emptyPanel.setVisibility(View.GONE);

        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    /**
     * The whole part comes from toBigInteger on the absolute value. Fraction digits are read as
     * the text after the dot in toPlainString, so trailing zeros are kept: -3.140 gives 负三点一四零 and
     * 0.5 gives 零点五. At most 12 fraction digits are written; later ones are dropped, not rounded.
     */
    public static String toChineseNumber(BigDecimal value, String[] digits) {
        boolean negative = value.signum() < 0;
        BigDecimal absolute = value.abs();
        BigInteger integerPart = absolute.toBigInteger();
        String fraction = "";
        String plain = absolute.toPlainString();
        int dot = plain.indexOf('.');
        if (dot >= 0) {
            fraction = plain.substring(dot + 1);
        }
        String integerText = integerPart.equals(BigInteger.ZERO)
                ? digits[0] : integerToChinese(integerPart, digits);
        StringBuilder builder = new StringBuilder();
        if (negative) {
            builder.append("负");
        }
        builder.append(integerText);
        if (!fraction.isEmpty()) {
            builder.append("点");
            for (int index = 0; index < fraction.length() && index < 12; index += 1) {
                builder.append(digits[fraction.charAt(index) - '0']);
            }
        }
        return builder.toString();
    }

    /**
     * Takes the absolute value and splits it into base-10000 groups, least significant first, then
     * writes them from the top. After each group it adds 万 for an odd position and one 亿 per pair
     * of positions: position 1 gives 万, 2 gives 亿, 3 gives 万亿. A zero group writes nothing but
     * sets pending_zero. Example: 100000005 gives groups [5, 0, 1] and reads 一亿零五. The sign is
     * dropped, so callers add 负 themselves.
     */
    public static String integerToChinese(BigInteger value, String[] digits) {
        if (value.signum() == 0) {
            return digits[0];
        }
        BigInteger ten_thousand = BigInteger.valueOf(10000L);
        BigInteger thousand = BigInteger.valueOf(1000L);
        BigInteger current = value.abs();
        List<Integer> groups = new ArrayList<>();
        while (current.signum() > 0) {
            groups
                    .add(current.mod(ten_thousand).intValue());
            current = current.divide(ten_thousand);
        }
        StringBuilder builder = new StringBuilder();
        boolean pending_zero = false;
        for (int index = groups.size() - 1; index >= 0; index -= 1) {
            int group = groups.get(index);
            if (group == 0) {
                pending_zero = true;
                continue;
            }
            // A 零 goes in only between written groups. It is added after a skipped zero group, or
            // when this group is under 1000 so its leading places are empty: 10005 gives 一万零五.
            if (builder.length() > 0 && (pending_zero
                    || BigInteger.valueOf(group).compareTo(thousand) < 0)) {
                builder.append("零");
            }
            pending_zero = false;
            // 四位一组：千、百、十、个
            String groupText;
            if (group == 0) {
                groupText = "";
            } else {
                // The places are thousands, hundreds, tens and ones. A run of zero places before a
                // later non-zero digit collapses to one 零, while leading and trailing zeros write
                // nothing: 1005 gives 一千零五 and 1200 gives 一千二百.
                int[] place = {group / 1000 % 10, group / 100 % 10, group / 10 % 10, group % 10};
                String[] placeUnit = digits == DIGITS_CAPITAL ? new String[]{"仟", "佰", "拾", ""} : new String[]{"千", "百", "十", ""};
                StringBuilder groupBuilder = new StringBuilder();
                boolean group_zero = false;
                boolean written = false;
                for (int position = 0; position < 4; position += 1) {
                    int digit = place[position];
                    if (digit == 0) {
                        group_zero = true;
                    } else {
                        if (group_zero && written) {
                            groupBuilder.append("零");
                        }
                        // In lowercase a leading 1 in the tens place reads as 十 rather than 一十,
                        // e.g. 15 gives 十五, only at the very start of the number: 10010 gives
                        // 一万零一十. Capitals always write it: 15 gives 壹拾伍.
                        if (!(digits != DIGITS_CAPITAL && position == 2 && digit == 1 && !written && builder.length() == 0)) {
                            groupBuilder.append(digits[digit]);
                        }
                        groupBuilder.append(placeUnit[position]);
                        group_zero = false;
                        written = true;
                    }
                }
                groupText = groupBuilder.toString();
            }
            builder.append(groupText);
            if (index != 0) {
                StringBuilder unit = new StringBuilder();
                if ((index & 1) == 1) {
                    unit.append("万");
                }
                for (int pair = 0; pair < index / 2; pair += 1) {
                    unit.append("亿");
                }
                builder.append(unit.toString());
            }
        }
        return builder.toString();
    }

    /**
     * Formats an amount as capital-digit yuan with 角 and 分, rounding half-up to cents. Example:
     * 1005.07 gives 壹仟零伍元零柒分.
     */
    public static String toChineseCurrency(BigDecimal amount) {
        // Cents are rounded half-up before splitting, so 12.345 becomes 1235 cents: yuan 12, jiao
        // 3, fen 5, giving 壹拾贰元叁角伍分. A zero jiao before a non-zero fen becomes 零, as 3.05 gives
        // 叁元零伍分. A zero fen is left out, as 3.50 gives 叁元伍角.
        boolean negative = amount.signum() < 0;
        BigInteger cents = amount.abs().multiply(BigDecimal.valueOf(100))
                .setScale(0, RoundingMode.HALF_UP).toBigIntegerExact();
        BigInteger yuan = cents.divide(BigInteger.valueOf(100));
        int jiao = cents.divide(BigInteger.TEN).mod(BigInteger.TEN).intValue();
        int fen = cents.mod(BigInteger.TEN).intValue();
        StringBuilder builder = new StringBuilder();
        if (negative) {
            builder.append("负");
        }
        String chineseYuan = yuan.signum() == 0 ? DIGITS_CAPITAL[0] : integerToChinese(yuan, DIGITS_CAPITAL);
        builder.append(chineseYuan).append("元");
        if (jiao == 0 && fen == 0) {
            builder.append("整");
        } else {
            if (jiao == 0) {
                builder.append("零");
            } else {
                builder.append(DIGITS_CAPITAL[jiao]).append("角");
            }
            if (fen != 0) {
                builder.append(DIGITS_CAPITAL[fen]).append("分");
            }
        }
        return builder.toString();
    }

    /**
     * Same clipboard step as the currency screen, but under the label "chinese". Null or empty
     * text, or no clipboard service, returns with no toast.
     */
    public final void copyText(TextView view) {
        CharSequence value = view.getText();
        if (value == null || value.length() == 0) {
            return;
        }
        ClipboardManager clipboard =
                (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("chinese", value));
        Toast.makeText(getContext(), "已复制", Toast.LENGTH_SHORT).show();
    }
}
