/*
 * Runs a calculator as a state machine. Button handlers (onDigit, onOperator, onEquals, backspace,
 * clear) edit a display string and two operands, and push both the current number and an
 * expression line to a CalculatorView. Operators apply left to right with no precedence: each
 * operator or equals press first evaluates the pending operator against the typed number. Every
 * result is written back into firstOperand, so the next step chains from it. Pressing equals again
 * reapplies the last operator with the same second operand. The view must accept calls at
 * construction, since the constructor already writes to it.
 */
package com.pg.calculatorvault.calculator;

import com.pg.calculatorvault.R;

public class CalculatorEngine {

    private CalculatorView view;

    /**
     * Left operand. Every computed result is written back here, so it also holds the running
     * total.
     */
    private double firstOperand;
    /**
     * Right operand, read from the display just before evaluating. It is kept across repeated
     * equals presses, so 5+3 = = shows 8 then 11.
     */
    private double secondOperand;
    // set after an operator so the next digit starts a new number
    private boolean replaceOnDigit;
    /**
     * Kind of the previous key: empty after reset, "digit", "equals" or an operator name. onDigit,
     * onOperator, onEquals and backspace branch on it.
     */
    private String lastAction;
    /**
     * Operator that evaluate applies; "equals" or an empty string means nothing is applied.
     */
    private String pendingOperator;

    /**
     * Copy of the text sent to the view's display; typing appends to it and getDisplayValue parses
     * it.
     */
    private String display;

    /**
     * True after reset, which makes the first evaluate skip the expression line; evaluate then
     * sets it false until the next reset.
     */
    private boolean expressionCleared;

    public CalculatorEngine(CalculatorView view) {
        this.view = view;

        reset();
        showResult("");
        showExpression("");
    }

    /**
     * Unknown keys, including "equals" and the empty string, map to "", which callers treat as no
     * operator.
     */
    private String operatorSymbol(String operator) {
        switch (operator) {
            case "plus": return "+";
            case "minus": return "-";
            case "multiply": return "*";
            case "divide": return "/";
            case "modulo": return "%";
            case "power": return "^";
            case "root": return "\u221A";
        }
        return "";
    }

    private void plus() {
        double result = firstOperand + secondOperand;
        showResult(result);
    }

    private void minus() {
        double result = firstOperand - secondOperand;
        showResult(result);
    }

    private void multiply() {
        double result = firstOperand * secondOperand;
        showResult(result);
    }

    // division by zero yields 0
    private void divide() {
        double result = (secondOperand != 0) ? firstOperand / secondOperand : 0;
        showResult(result);
    }

    private void modulo() {
        // As in divide, a zero divisor gives 0 instead of NaN.
        double result = (secondOperand != 0) ? firstOperand % secondOperand : 0;
        showResult(result);
    }

    private void power() {
        double result = Math.pow(firstOperand, secondOperand);
        // An overflow such as 10^400 and a NaN such as (-8)^0.5 are both shown as 0.
        if (Double.isInfinite(result) || Double.isNaN(result)) {
            result = 0;
        }
        showResult(result);
    }

    private void root() {
        // Unary: uses only firstOperand and ignores secondOperand.
        double result = Math.sqrt(firstOperand);
        showResult(result);
    }

    private void reset() {
        firstOperand = 0;
        secondOperand = 0;

        replaceOnDigit = false;
        lastAction = "";
        pendingOperator = "";
        display = "";

        expressionCleared = true;
    }

    private void showResult(String value) {
        view.showDisplay(value);
        this.display = value;
    }

    private void showResult(double value) {
        String result = NumberUtils.format(value);
        showResult(result);
        // Storing the value lets a following operator continue from this result.
        firstOperand = value;
    }

    private void showExpression(String value) {
        view.showExpression(value);
    }

    /**
     * Builds text such as "5+3" or "√9" from the current operands. With no operator symbol it
     * returns early and leaves the previous expression on screen.
     */
    private void showFullExpression() {
        String operand1 = NumberUtils.format(firstOperand);
        String operand2 = NumberUtils.format(secondOperand);
        String operator = operatorSymbol(pendingOperator);

        String expression = "";
        if (operator.equals("\u221A")) {
            expression = operator + operand1;
        } else if (!operator.isEmpty()) {
            expression = operand1 + operator + operand2;
        } else {
            return;
        }
        showExpression(expression);
    }

    /**
     * After an operator or equals, the next digit starts a new number, as on a cleared display,
     * instead of being appended to the previous result.
     */
    private void replaceOnDigit() {
        if (this.replaceOnDigit) {
            this.display = "";
        }
        this.replaceOnDigit = false;
    }

    /**
     * The expression is shown before computing, so it shows the operands being combined; the
     * arithmetic method then puts the result on the display and in firstOperand.
     */
    public void evaluate() {
        if (!expressionCleared) {
            showFullExpression();
        }

        switch (pendingOperator) {
            case "plus": plus(); break;
            case "minus": minus(); break;
            case "multiply": multiply(); break;
            case "divide": divide(); break;
            case "modulo": modulo(); break;
            case "power": power(); break;
            case "root": root(); break;
        }

        expressionCleared = false;
    }

    public void clear() {
        reset();
        showResult("");
        showExpression("");
    }

    /**
     * Removes the last character. "-5" and "7" become empty, and a trailing point left behind is
     * dropped, so "1.5" becomes "1".
     */
    public void backspace() {
        String currentValue = getDisplay();
        int digitsLength = currentValue.length();
        // a negative number keeps its sign together with the last digit
        boolean negativeNumber = currentValue.contains("-");
        int minLength = negativeNumber ? 2 : 1;
        if (digitsLength > minLength) {
            currentValue = currentValue.substring(0, digitsLength - 1);
        } else {
            currentValue = "";
        }
        String value = formatInput(currentValue.replaceAll("\\.$", ""));
        showResult(value);
        // while the second operand is typed, firstOperand still holds the first one
        if (!lastAction.equals("digit") || operatorSymbol(pendingOperator).isEmpty()) {
            // Otherwise the edited number replaces firstOperand; an empty display parses as 0.
            firstOperand = NumberUtils.parse(value);
        }
    }

    public void appendDigit(int digit) {
        // After replaceOnDigit has emptied the display, this digit starts a fresh number.
        String value = getDisplay() + digit;
        String number = formatInput(value);
        showResult(number);
    }

    public void appendDecimal() {
        String value = getDisplay();
        // A second point is ignored. On an empty display the text becomes ".", which
        // getDisplayValue reads as 0.
        if (!value.contains(".")) {
            value += ".";
        }
        showResult(value);
    }

    public double getDisplayValue() {
        // Commas are stripped; an empty or unparsable display gives 0.
        return NumberUtils.parse(getDisplay());
    }

    public String getDisplay() {
        return this.display;
    }

    /**
     * A digit right after equals starts a new number and makes the pending operator "equals". The
     * next evaluate then applies nothing, and the typed number becomes firstOperand.
     */
    public void onDigit(int id) {
        if (lastAction.equals("equals")) {
            pendingOperator = "equals";
            replaceOnDigit = true;
        }

        lastAction = "digit";

        replaceOnDigit();

        if (id == R.id.btn_0) {
            appendDigit(0);
        } else if (id == R.id.btn_1) {
            appendDigit(1);
        } else if (id == R.id.btn_2) {
            appendDigit(2);
        } else if (id == R.id.btn_3) {
            appendDigit(3);
        } else if (id == R.id.btn_4) {
            appendDigit(4);
        } else if (id == R.id.btn_5) {
            appendDigit(5);
        } else if (id == R.id.btn_6) {
            appendDigit(6);
        } else if (id == R.id.btn_7) {
            appendDigit(7);
        } else if (id == R.id.btn_8) {
            appendDigit(8);
        } else if (id == R.id.btn_9) {
            appendDigit(9);
        } else if (id == R.id.btn_decimal) {
            appendDecimal();
        }
    }

    /**
     * Only the exact string "0" goes through parse and format; every other string is returned
     * unchanged.
     */
    private String formatInput(String value) {
        String result = value;
        if (!value.contains(".")) {
            if (value.equals("0")) {
                result = NumberUtils.format(NumberUtils.parse(value));
            }
        }
        return result;
    }

    public void onOperator(String operator) {
        // A number was just typed, so the pending operation runs first: 2 + 3 * shows 5 before
        // multiply is stored.
        if (lastAction.equals("digit")) {
            applyPendingOperation();
        }

        replaceOnDigit = true;

        // Two operators in a row only replace pendingOperator, because lastAction is no longer
        // "digit".
        lastAction = operator;
        pendingOperator = operator;

        // Square root is unary, so it is evaluated at once on firstOperand: 9 then √ shows 3.
        if (operator.equals("root")) {
            evaluate();
        }
    }

    public void onEquals() {
        // Repeated equals reapplies the pending operator to the new firstOperand and the kept
        // secondOperand, so 8+3 gives 11.
        if (lastAction.equals("equals")) {
            evaluate();
        }

        // Right after an operator, equals does nothing: 5 + = leaves 5 shown.
        if (!lastAction.equals("digit")) {
            return;
        }

        // also with no operator to apply, the number shown is the one later operators start from
        applyPendingOperation();

        lastAction = "equals";
    }

    /**
     * Takes the typed number as secondOperand, evaluates, then reloads firstOperand from the
     * display. With no operator pending, this just moves the typed number into firstOperand.
     */
    public void applyPendingOperation() {
        secondOperand = getDisplayValue();
        evaluate();
        firstOperand = getDisplayValue();
    }
}
