/*
 * Maps one calculator button, chosen by keyIndex, onto UnitConverterActivity's shared input state:
 * inputBuffer, pendingOperator, pendingOperand, showingResult and replaceInput. In normal mode,
 * keys 0 to 3 apply /, *, - and +, and the default key takes a percent. When radixMode is on with
 * base 16, those keys type the hex digits B to E and A instead. Key 4 is equals (or F in hex), and
 * keys 5 to 8 type 00, add a decimal point, clear everything and delete one character. The paths
 * that edit state directly here end with refreshDisplay.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;

public final class CalculatorKeyListener implements View.OnClickListener {

    /**
     * 0 to 8 select fixed keys; any other value falls to the default case, percent or hex A.
     */
    public final int keyIndex;

    public final UnitConverterActivity calculator;

    public CalculatorKeyListener(UnitConverterActivity calculator, int keyIndex) {
        this.keyIndex = keyIndex;
        this.calculator = calculator;
    }

    @Override
    public final void onClick(View view) {
        UnitConverterActivity calc = calculator;
        // 十六进制模式下运算键改为输入 A–F
        switch (keyIndex) {
            case 0: {
                if (calc.radixMode && calc.radixBase == 16) {
                    calc.appendDigit("B");
                } else {
                    calc.applyOperator("/");
                }
                return;
            }
            case 1: {
                if (calc.radixMode && calc.radixBase == 16) {
                    calc.appendDigit("C");
                } else {
                    calc.applyOperator("*");
                }
                return;
            }
            case 2: {
                if (calc.radixMode && calc.radixBase == 16) {
                    calc.appendDigit("D");
                } else {
                    calc.applyOperator("-");
                }
                return;
            }
            case 3: {
                if (calc.radixMode && calc.radixBase == 16) {
                    calc.appendDigit("E");
                } else {
                    calc.applyOperator("+");
                }
                return;
            }
            case 4: {
                if (calc.radixMode && calc.radixBase == 16) {
                    calc.appendDigit("F");
                } else if (calc.pendingOperator == null) {
                    calc.showingResult = true;
                    calc.refreshDisplay();
                } else {
                    try {
                        // The stored operand is the left side. With 8 stored and 3 in the buffer,
                        // - gives 8 − 3 = 5, and with 2 in the buffer, / gives 8 / 2 = 4; for *
                        // and + the order makes no difference.
                        double current = Double.parseDouble(calc.inputBuffer.toString());
                        double stored = calc.pendingOperand;
                        String operator = calc.pendingOperator;
                        switch (operator) {
                            case "*":
                                current *= stored;
                                break;
                            case "+":
                                current += stored;
                                break;
                            case "-":
                                current = stored - current;
                                break;
                            case "/":
                                // Dividing by a zero input gives 0 instead of Infinity or NaN.
                                if (current == 0.0) {
                                    current = 0.0;
                                    break;
                                }
                                current = stored / current;
                                break;
                            default:
                                break;
                        }
                        // The result replaces the input and the pending operation is cleared, so
                        // pressing equals again takes the no-operator branch.
                        calc.inputBuffer = new StringBuilder(UnitConverterActivity.formatNumber(current));
                        calc.pendingOperator = null;
                        calc.pendingOperand = 0.0;
                        calc.showingResult = true;
                    } catch (NumberFormatException ignored) {
                    }
                    // Runs even after a parse failure, which leaves every field as it was.
                    calc.refreshDisplay();
                }
                return;
            }
            case 5: {
                calc.appendDigit("00");
                return;
            }
            case 6: {
                // After a shown result, a decimal point starts a new number at 0.
                if (calc.showingResult) {
                    calc.inputBuffer = new StringBuilder("0");
                    calc.showingResult = false;
                }
                calc.resetIfReplacing();
                if (calc.inputBuffer.length() == 0) {
                    calc.inputBuffer = new StringBuilder("0");
                }
                // Only one point per number: "12" becomes "12.", and "12.5" stays as it is.
                if (!calc.inputBuffer.toString().contains(".")) {
                    calc.inputBuffer.append(".");
                }
                calc.refreshDisplay();
                return;
            }
            case 7: {
                // Full reset of input and pending operation, also setting replaceInput. Backspace
                // reaches the same state when a result is shown.
                calc.inputBuffer = new StringBuilder("0");
                calc.pendingOperator = null;
                calc.pendingOperand = 0.0;
                calc.showingResult = false;
                calc.replaceInput = true;
                calc.refreshDisplay();
                return;
            }
            case 8: {
                if (calc.showingResult) {
                    calc.inputBuffer = new StringBuilder("0");
                    calc.pendingOperator = null;
                    calc.pendingOperand = 0.0;
                    calc.showingResult = false;
                    calc.replaceInput = true;
                    calc.refreshDisplay();
                } else {
                    if (calc.inputBuffer.length() > 0) {
                        StringBuilder input = calc.inputBuffer;
                        input.deleteCharAt(input.length() - 1);
                        // A one-character buffer such as "7" becomes "0" instead of empty.
                        if (calc.inputBuffer.length() == 0) {
                            calc.inputBuffer = new StringBuilder("0");
                        }
                    }
                    calc.refreshDisplay();
                }
                return;
            }
            default: {
                if (calc.radixMode && calc.radixBase == 16) {
                    calc.appendDigit("A");
                } else {
                    try {
                        // Divides the input by 100, e.g. "50" becomes 0.5 via formatNumber;
                        // unparseable input is left unchanged.
                        double percent = Double.parseDouble(calc.inputBuffer.toString()) / 100.0;
                        calc.inputBuffer = new StringBuilder(UnitConverterActivity.formatNumber(percent));
                    } catch (NumberFormatException ignored) {
                    }
                    calc.refreshDisplay();
                }
            }
        }
    }
}
