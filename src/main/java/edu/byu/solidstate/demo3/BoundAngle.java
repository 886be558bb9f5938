package edu.byu.solidstate.demo3;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JTextField;

/**
 * Program association between an angle value and a text field.
 * When the value of the angle changes, the text field is updated.
 */
public class BoundAngle {
    protected double angleInDegrees = 0.0;
    protected JTextField textField;
    /**
     * Locale.US keeps the decimal point a period whatever the platform locale is.
     */
    protected final NumberFormat angleFormat = DecimalFormat.getInstance(Locale.US);
    
    public BoundAngle() {
        angleFormat.setMaximumFractionDigits(3);
        textField = null;
    }
    
    public void bind(JTextField textField) {
        // for now we support only one textField
        if (this.textField != null)
            throw new RuntimeException("Currently only one bound field is supported");
        
        this.textField = textField;
        // The field only displays the angle; edits would not flow back into it.
        this.textField.setEditable(false);
        updateTextField();
    }
    
    public double getAngleInDegrees() {
        return angleInDegrees;
    }
    
    public void setAngleInDegrees(double angleInDegrees) {
        // Equal values skip the text update, so repeated drags that change nothing cause no redraw
        // of the field.
        if (this.angleInDegrees != angleInDegrees) {
            this.angleInDegrees = angleInDegrees;
            updateTextField();
        }
    }
    
    private void updateTextField() {
        if (angleFormat != null && textField != null) {
            String text = angleFormat.format(angleInDegrees);
            textField.setText(text);
        }
    }
}
