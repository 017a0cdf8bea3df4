/*
 * Provides one TextWatcher that serves many tool screens, with the mode number fixed at
 * construction choosing the target type and its handler. afterTextChanged serves the conversion
 * and lookup screens. Its default branch computes the full set of text statistics. onTextChanged
 * serves the screens that react while the user types: a watermark editor, a marquee and two
 * searches debounced on a Handler. Each mode casts target to one concrete class, so a watcher must
 * be built with the class that matches its mode, or the cast throws ClassCastException.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import base.BaseActivity;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;

/**
 * Generic text-change watcher that routes to a handler in the owning target.
 */
public final class TextStatsWatcher implements TextWatcher {
    /**
     * Selects the branch in both callbacks and, with it, the class that target is cast to.
     */
    public final int mode;
    public final BaseActivity target;

    public TextStatsWatcher(BaseActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    private void onChangeE(int start, int before, int count, CharSequence s) {}

    private void onChangeF(int start, int before, int count, CharSequence s) {}

    private void onChangeG(int start, int before, int count, CharSequence s) {}

    private void onChangeH(int start, int before, int count, CharSequence s) {}

    private void onChangeI(int start, int before, int count, CharSequence s) {}

    private void onChangeJ(int start, int before, int count, CharSequence s) {}

    private void onChangeK(int start, int before, int count, CharSequence s) {}

    private void onChangeL(int start, int before, int count, CharSequence s) {}

    private void onChangeM(int start, int before, int count, CharSequence s) {}

    private void onChangeN(int start, int before, int count, CharSequence s) {}

    private void onChangeO(int start, int before, int count, CharSequence s) {}

    private void onChangeP(int start, int before, int count, CharSequence s) {}

    private void onChangeQ(int start, int before, int count, CharSequence s) {}

    private void onChangeR(int start, int before, int count, CharSequence s) {}

    private void onChangeS(int start, int before, int count, CharSequence s) {}

    private void onChangeT(int start, int before, int count, CharSequence s) {}

    private void onChangeU(int start, int before, int count, CharSequence s) {}

    private void onChangeV(int start, int before, int count, CharSequence s) {}

    private void onChangeW(int start, int before, int count, CharSequence s) {}

    private void onChangeX(int start, int before, int count, CharSequence s) {}

    private void onChangeY(int start, int before, int count, CharSequence s) {}

    private void onChangeZ(int start, int before, int count, CharSequence s) {}

    private void onEditableA(Editable e) {}

    private void onEditableB(Editable e) {}

    private void onEditableC(Editable e) {}

    private void onEditableD(Editable e) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        // Modes 3, 5, 9 and 10 do nothing in this callback. Modes 6 and 11 run their handler and
        // then fall through to a case that returns. Any mode without a case, such as 12 or a
        // negative number, reaches the statistics branch.
        switch (this.mode) {
            case 0: {
                Base64Activity target = (Base64Activity) this.target;
                target.convert();
                return;
            }
            case 1:
                ((DateCalcActivity) this.target).updateOffsetResult();
                return;
            case 2:
                ((HashBmiDialog) this.target).updateHashes();
                return;
            case 3:
                break;
            case 4:
                ((JsonEditorDialog) this.target).runSearch();
                break;
            case 6: {
                MorseCodeActivity target = (MorseCodeActivity) this.target;
                String text = editable == null ? "" : editable.toString();
                // A null Editable is passed on as an empty string. After the conversion, control
                // falls into case 5 and returns.
                target.convert(text);
            }
            case 5:
                return;
            case 7: {
                ChineseNumeralActivity target = (ChineseNumeralActivity) this.target;
                String text = editable == null ? "" : editable.toString();
                // Surrounding spaces are trimmed, so " 12.5 " parses as 12.5.
                text = text.trim();
                if (text.isEmpty()) {
                    target.resultPanel.setVisibility(View.VISIBLE);
                    target.emptyPanel.setVisibility(View.GONE);
                } else {
                    try {
                        // BigDecimal keeps every digit of the input, so large and fractional
                        // numbers are converted without floating-point rounding.
                        BigDecimal number = new BigDecimal(text);
                        // The same number is rendered twice, once with the lowercase digit table
                        // and once with the capital digit table, and a third time as a currency
                        // string.
                        target.numeralOutput.setText((ChineseNumeralActivity.toChineseNumber(number, ChineseNumeralActivity.DIGITS_LOWER)));
                        target.currencyOutput.setText((ChineseNumeralActivity.toChineseNumber(number, ChineseNumeralActivity.DIGITS_CAPITAL)));
                        target.sumView.setText((ChineseNumeralActivity.toChineseCurrency(number)));
                        target.emptyPanel.setVisibility(View.VISIBLE);
                        target.resultPanel.setVisibility(View.GONE);
                    } catch (NumberFormatException | ArithmeticException e) {
                        target.resultPanel.setVisibility(View.VISIBLE);
                        target.emptyPanel.setVisibility(View.GONE);
                        Toast.makeText(target.getContext(), "请输入有效数字", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            case 8: {
                ChineseCurrencyActivity target = (ChineseCurrencyActivity) this.target;
                String text = editable == null ? "" : editable.toString();
                // This mode does not trim, so spaces are copied through to both outputs unchanged.
                if (text.isEmpty()) {
                    target.resultPanel.setVisibility(View.VISIBLE);
                    target.emptyPanel.setVisibility(View.GONE);
                } else {
                    StringBuilder superScript = new StringBuilder();
                    // Maps each character to its Unicode superscript form where the table has one
                    // and keeps it otherwise. For example, "x2+1" becomes "x²⁺¹", because 'x' has
                    // no entry here.
                    for (int index = 0; index < text.length(); index++) {
                        char c = text.charAt(index);
                        switch (c) {
                            case '+':
                                superScript.append('⁺');
                                break;
                            case '-':
                                superScript.append('⁻');
                                break;
                            case '=':
                                superScript.append('⁼');
                                break;
                            case 'i':
                                superScript.append('ⁱ');
                                break;
                            case 'n':
                                superScript.append('ⁿ');
                                break;
                            case '(':
                                superScript.append('⁽');
                                break;
                            case ')':
                                superScript.append('⁾');
                                break;
                            case '0':
                                superScript.append('⁰');
                                break;
                            case '1':
                                superScript.append('¹');
                                break;
                            case '2':
                                superScript.append('²');
                                break;
                            case '3':
                                superScript.append('³');
                                break;
                            case '4':
                                superScript.append('⁴');
                                break;
                            case '5':
                                superScript.append('⁵');
                                break;
                            case '6':
                                superScript.append('⁶');
                                break;
                            case '7':
                                superScript.append('⁷');
                                break;
                            case '8':
                                superScript.append('⁸');
                                break;
                            case '9':
                                superScript.append('⁹');
                                break;
                            default:
                                superScript.append(c);
                                break;
                        }
                    }
                    target.chineseOutput.setText(superScript.toString());
                    StringBuilder subScript = new StringBuilder();
                    // This table covers a different set of letters, so the same "x2+1" becomes
                    // "ₓ₂₊₁". Here 'i' has no entry and stays as it is.
                    for (int index = 0; index < text.length(); index++) {
                        char c = text.charAt(index);
                        switch (c) {
                            case '+':
                                subScript.append('₊');
                                break;
                            case '-':
                                subScript.append('₋');
                                break;
                            case '=':
                                subScript.append('₌');
                                break;
                            case '9':
                                subScript.append('₉');
                                break;
                            case 'a':
                                subScript.append('ₐ');
                                break;
                            case 'e':
                                subScript.append('ₑ');
                                break;
                            case 'h':
                                subScript.append('ₕ');
                                break;
                            case 'k':
                                subScript.append('ₖ');
                                break;
                            case 'l':
                                subScript.append('ₗ');
                                break;
                            case 'm':
                                subScript.append('ₘ');
                                break;
                            case 'n':
                                subScript.append('ₙ');
                                break;
                            case 'o':
                                subScript.append('ₒ');
                                break;
                            case 'p':
                                subScript.append('ₚ');
                                break;
                            case 's':
                                subScript.append('ₛ');
                                break;
                            case 't':
                                subScript.append('ₜ');
                                break;
                            case 'x':
                                subScript.append('ₓ');
                                break;
                            case '(':
                                subScript.append('₍');
                                break;
                            case ')':
                                subScript.append('₎');
                                break;
                            case '0':
                                subScript.append('₀');
                                break;
                            case '1':
                                subScript.append('₁');
                                break;
                            case '2':
                                subScript.append('₂');
                                break;
                            case '3':
                                subScript.append('₃');
                                break;
                            case '4':
                                subScript.append('₄');
                                break;
                            case '5':
                                subScript.append('₅');
                                break;
                            case '6':
                                subScript.append('₆');
                                break;
                            case '7':
                                subScript.append('₇');
                                break;
                            case '8':
                                subScript.append('₈');
                                break;
                            default:
                                subScript.append(c);
                                break;
                        }
                    }
                    target.digitOutput.setText(subScript.toString());
                    target.emptyPanel.setVisibility(View.VISIBLE);
                    target.resultPanel.setVisibility(View.GONE);
                }
                return;
            }
            case 11:
                ((PinyinQueryActivity) this.target).highlightMatches();
            case 9:
            case 10:
                return;
            default: {
                // Text statistics mode: it counts characters in several classes, words, lines,
                // paragraphs and UTF-8 bytes, and shows them in the dialog.
                TextStatsDialog target = (TextStatsDialog) this.target;
                String text = editable == null ? "" : editable.toString();
                if (text.isEmpty()) {
                    target.emptyLayout.setVisibility(View.VISIBLE);
                    target.resultLayout.setVisibility(View.GONE);
                } else {
                    // length counts UTF-16 units, so a character outside the Basic Multilingual
                    // Plane counts as 2.
                    int length = text.length();
                    int nonBlankCount = 0;
                    int chineseCount = 0;
                    int letterCount = 0;
                    int digitCount = 0;
                    int punctuationCount = 0;
                    for (int index = 0; index < length; index++) {
                        char c = text.charAt(index);
                        // '\u3000' is the full-width space
                        if (c != ' ' && c != '\t' && c != '\n' && c != '\r' && c != '\u3000') {
                            nonBlankCount++;
                            Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
                            // Chinese characters are recognized by Unicode block. Every other
                            // non-blank character is tested as an ASCII letter, then as an ASCII
                            // digit, then as punctuation.
                            if (block != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                                    && block != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                                    && block != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                                    && block != Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                                    && block != Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT) {
                                // Only ASCII letters count here. An accented letter such as 'é'
                                // reaches the punctuation test and is counted in no category.
                                if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
                                    letterCount++;
                                } else if (c >= '0' && c <= '9') {
                                    digitCount++;
                                } else {
                                    // Only the seven punctuation categories count. Symbols such as
                                    // '+' or '$' add to the non-blank count and to nothing else.
                                    int type = Character.getType(c);
                                    if (type == Character.START_PUNCTUATION || type == Character.END_PUNCTUATION
                                            || type == Character.INITIAL_QUOTE_PUNCTUATION
                                            || type == Character.FINAL_QUOTE_PUNCTUATION
                                            || type == Character.CONNECTOR_PUNCTUATION
                                            || type == Character.DASH_PUNCTUATION
                                            || type == Character.OTHER_PUNCTUATION) {
                                        punctuationCount++;
                                    }
                                }
                            } else {
                                chineseCount++;
                            }
                        }
                    }
                    // Word count is the number of matches of the dialog's WORD_PATTERN.
                    Matcher matcher = TextStatsDialog.WORD_PATTERN.matcher(text);
                    int wordCount = 0;
                    while (matcher.find()) {
                        wordCount++;
                    }
                    // Lines are newlines plus one, so "a\nb\n" counts 3 lines.
                    int lineCount = 1;
                    for (int index = 0; index < length; index++) {
                        if (text.charAt(index) == '\n') {
                            lineCount++;
                        }
                    }
                    // A paragraph is a run of consecutive non-blank lines
                    String[] lines = text.split("\n", -1);
                    int paragraphCount = 0;
                    boolean inParagraph = false;
                    for (String line : lines) {
                        // A line holding only whitespace ends a paragraph just like an empty line.
                        if (!line.trim().isEmpty()) {
                            if (!inParagraph) {
                                paragraphCount++;
                                inParagraph = true;
                            }
                        } else {
                            inParagraph = false;
                        }
                    }
                    // UTF-8 byte count: "中a" is 4 bytes, 3 for the Chinese character and 1 for the
                    // letter.
                    int byteCount = text.getBytes(StandardCharsets.UTF_8).length;
                    target.charCountText.setText(String.valueOf(length));
                    target.nonBlankCountText.setText(String.valueOf(nonBlankCount));
                    target.chineseCountText.setText(String.valueOf(chineseCount));
                    target.wordCountText.setText(String.valueOf(wordCount));
                    target.letterCountText.setText(String.valueOf(letterCount));
                    target.digitCountText.setText(String.valueOf(digitCount));
                    target.punctuationCountText.setText(String.valueOf(punctuationCount));
                    target.lineCountText.setText(String.valueOf(lineCount));
                    target.paragraphCountText.setText(String.valueOf(paragraphCount));
                    target.byteCountText.setText(String.valueOf(byteCount));
                    target.resultLayout.setVisibility(View.VISIBLE);
                    target.emptyLayout.setVisibility(View.GONE);
                }
                return;
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // empty block
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Modes 0, 1, 2, 6, 7, 8 and any mode without a case return at once. Modes 4 and 5 leave
        // through break, which also ends the callback.
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
                return;
            case 3: {
                boolean empty = TextUtils.isEmpty(s);
                WatermarkEditActivity target = (WatermarkEditActivity) this.target;
                // Non-empty text recycles and clears the cached watermark bitmap, so
                // applyWatermarkSettings has no stale bitmap to reuse. Empty text leaves the
                // bitmap as it is.
                if (!empty) {
                    Bitmap bitmap = target.watermarkBitmap;
                    if (bitmap != null && !bitmap.isRecycled()) {
                        target.watermarkBitmap.recycle();
                    }
                    target.watermarkBitmap = null;
                }
                // The latest text is stored, with null as "", before the settings are applied.
                target.watermarkText = s == null ? "" : s.toString();
                target.applyWatermarkSettings();
                return;
            }
            case 4:
                break;
            case 5: {
                // s is dereferenced without a null check in this mode. Text that is blank after
                // trimming shows a "please enter text" placeholder on the marquee.
                String text = s.toString().trim();
                MarqueeEditActivity target = (MarqueeEditActivity) this.target;
                if (text.isEmpty()) {
                    target.marqueeView.setContent("请输入文本内容");
                    break;
                }
                target.marqueeView.setContent(text);
                break;
            }
            case 9: {
                PlateCodeSearchActivity target = (PlateCodeSearchActivity) this.target;
                QueryRunnable searchTask = target.searchTask;
                Handler handler = target.mainHandler;
                if (searchTask != null) {
                    // Debounce: any search still pending is cancelled and a new one is posted 120
                    // ms later. Fast typing keeps restarting the wait, so only the last edit
                    // within that window runs a search.
                    handler.removeCallbacks(searchTask);
                }
                // The new task is stored on the activity so that the next keystroke can cancel it.
                // Control then falls through to a case that returns.
                handler.postDelayed(target.searchTask = new QueryRunnable(target, 1), 120L);
            }
            case 6:
            case 7:
            case 8:
                return;
            case 10: {
                PostalCodeDialog target = (PostalCodeDialog) this.target;
                BackgroundTask searchTask = target.searchTask;
                Handler handler = target.mainHandler;
                if (searchTask != null) {
                    handler.removeCallbacks(searchTask);
                }
                // Same 120 ms debounce as mode 9, this time on the dialog's handler and its
                // BackgroundTask.
                handler.postDelayed(target.searchTask = new BackgroundTask(target, 1), 120L);
                return;
            }
            default:
                return;
        }
    }
}
