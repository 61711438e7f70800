/*
 * Holds the style and text settings that each dialog of the chain reads when it builds its view,
 * plus the mail account the corrections dialog sends through. Colors and shape default to a blue
 * rounded button with white text; every default text is read from string resources through
 * ContextSingleton when an instance is created, so creating one needs that singleton to hold a
 * context. Setters store values as given, and PopUpDialog hands one instance to each dialog it
 * creates, so changes made between steps show up in dialogs built afterwards.
 */
package com.talnefen.popuprate;

import android.graphics.Color;

import com.talnefen.popuprate.dialogParameters.ContextSingleton;

public class PopUpDialogsParams {
    /**
     * No initializer, so RECT is 0; ROUNDED is 1. Both are non-final statics, and the dialogs
     * compare the stored shape only against RECT.
     */
    public static int RECT;
    public static int ROUNDED = 1;
    /**
     * Default button tint, parsed from the hex string for each new instance.
     */
    private int color = Color.parseColor("#497efb");
    /**
     * Copies ROUNDED's value at construction; a later change to the static does not touch existing
     * instances.
     */
    private int shape = ROUNDED;
    private int textColor = Color.WHITE;
    /**
     * Each default text is looked up in string resources when the instance is created, so it
     * follows the app's locale at that moment; a later locale change does not update it.
     */
    private String likeNotTitle = ContextSingleton.getInstance().context.getString(R.string.rateAppTextTitle);
    private String likeNotDescription = ContextSingleton.getInstance().context.getString(R.string.doYouLikeOurApp);
    /**
     * Uses the same resource as the like or dislike title unless set separately.
     */
    private String rateTitle = ContextSingleton.getInstance().context.getString(R.string.rateAppTextTitle);
    private String rateDescription = ContextSingleton.getInstance().context.getString(R.string.whichMarkTitle);
    private String giveAsFiveTitle = ContextSingleton.getInstance().context.getString(R.string.THANKS);
    private String giveAsFiveDescription = ContextSingleton.getInstance().context.getString(R.string.giveUsFiveText);
    /**
     * Shares its default resource with giveAsFiveTitle.
     */
    private String sendReviewTitle = ContextSingleton.getInstance().context.getString(R.string.THANKS);
    private String sendReviewDescription = ContextSingleton.getInstance().context.getString(R.string.sendReviewText);
    private String correctionsTitle = ContextSingleton.getInstance().context.getString(R.string.correctionsTitle);
    private String correctionsDescription = ContextSingleton.getInstance().context.getString(R.string.correctionsLongText);
    /**
     * Account for corrections mail; CorrectionDialog uses it as both sender and recipient.
     */
    private String gMail = "feedback@mailer.example";
    /**
     * Paired with gMail; CorrectionDialog sends only when both are non-empty.
     */
    private String pass = "YOUR_MAIL_PASSWORD";
    private String likeNotPositive = ContextSingleton.getInstance().context.getString(R.string.LIKE);
    private String likeNotNegative = ContextSingleton.getInstance().context.getString(R.string.DISLIKE);
    private String rateButton = ContextSingleton.getInstance().context.getString(R.string.rateBottonText);
    private String giveAsFivePositive = ContextSingleton.getInstance().context.getString(R.string.iReadyToMark);
    private String giveAsFiveNegative = ContextSingleton.getInstance().context.getString(R.string.writeReasonToRefuse);
    private String sendReviewPositive = ContextSingleton.getInstance().context.getString(R.string.sendReview);
    private String sendReviewNegative = ContextSingleton.getInstance().context.getString(R.string.dontSend);
    private String correctionsSend = ContextSingleton.getInstance().context.getString(R.string.SEND);

    /**
     * Style getters are public; the text and mail getters below are protected, so only this
     * package and subclasses read them.
     */
    public int getButtonTextColor() {
        return this.textColor;
    }

    public int getButtonsColor() {
        return this.color;
    }

    public int getButtonsShape() {
        return this.shape;
    }

    protected String getCorrectionsDescription() {
        return this.correctionsDescription;
    }

    protected String getCorrectionsSend() {
        return this.correctionsSend;
    }

    protected String getCorrectionsTitle() {
        return this.correctionsTitle;
    }

    protected String getGiveAsFiveDescription() {
        return this.giveAsFiveDescription;
    }

    protected String getGiveAsFiveNegative() {
        return this.giveAsFiveNegative;
    }

    protected String getGiveAsFivePositive() {
        return this.giveAsFivePositive;
    }

    protected String getGiveAsFiveTitle() {
        return this.giveAsFiveTitle;
    }

    protected String getGmail() {
        return this.gMail;
    }

    protected String getLikeNotDescription() {
        return this.likeNotDescription;
    }

    protected String getLikeNotNegative() {
        return this.likeNotNegative;
    }

    protected String getLikeNotPositive() {
        return this.likeNotPositive;
    }

    protected String getLikeNotTitle() {
        return this.likeNotTitle;
    }

    protected String getPass() {
        return this.pass;
    }

    protected String getRateButton() {
        return this.rateButton;
    }

    protected String getRateDescription() {
        return this.rateDescription;
    }

    protected String getRateTitle() {
        return this.rateTitle;
    }

    protected String getSendReviewDescription() {
        return this.sendReviewDescription;
    }

    protected String getSendReviewNegative() {
        return this.sendReviewNegative;
    }

    protected String getSendReviewPositive() {
        return this.sendReviewPositive;
    }

    protected String getSendReviewTitle() {
        return this.sendReviewTitle;
    }

    /**
     * Colors are ARGB ints, the form Color.parseColor and the Color constants produce.
     */
    public void setButtonTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setButtonsColor(int color) {
        this.color = color;
    }

    /**
     * Pass RECT for rectangle buttons; any other value gives rounded ones.
     */
    public void setButtonsShape(int shape) {
        this.shape = shape;
    }

    /**
     * Text setters store the value as given; a dialog reads it when it next builds its view.
     */
    public void setCorrectionsDescription(String correctionsDescription) {
        this.correctionsDescription = correctionsDescription;
    }

    public void setCorrectionsSend(String correctionsSend) {
        this.correctionsSend = correctionsSend;
    }

    public void setCorrectionsTitle(String correctionsTitle) {
        this.correctionsTitle = correctionsTitle;
    }

    public void setGiveAsFiveDescription(String giveAsFiveDescription) {
        this.giveAsFiveDescription = giveAsFiveDescription;
    }

    public void setGiveAsFiveNegative(String giveAsFiveNegative) {
        this.giveAsFiveNegative = giveAsFiveNegative;
    }

    public void setGiveAsFivePositive(String giveAsFivePositive) {
        this.giveAsFivePositive = giveAsFivePositive;
    }

    public void setGiveAsFiveTitle(String giveAsFiveTitle) {
        this.giveAsFiveTitle = giveAsFiveTitle;
    }

    /**
     * Account and password are set together; an empty value in either turns the corrections send
     * into a logged no-op.
     */
    public void setGmail(String gmail, String pass) {
        this.gMail = gmail;
        this.pass = pass;
    }

    public void setLikeNotDescription(String likeNotDescription) {
        this.likeNotDescription = likeNotDescription;
    }

    public void setLikeNotNegative(String likeNotNegative) {
        this.likeNotNegative = likeNotNegative;
    }

    public void setLikeNotPositive(String likeNotPositive) {
        this.likeNotPositive = likeNotPositive;
    }

    public void setLikeNotTitle(String likeNotTitle) {
        this.likeNotTitle = likeNotTitle;
    }

    public void setRateButton(String rateButton) {
        this.rateButton = rateButton;
    }

    public void setRateDescription(String rateDescription) {
        this.rateDescription = rateDescription;
    }

    public void setRateTitle(String rateTitle) {
        this.rateTitle = rateTitle;
    }

    public void setSendReviewDescription(String sendReviewDescription) {
        this.sendReviewDescription = sendReviewDescription;
    }

    public void setSendReviewNegative(String sendReviewNegative) {
        this.sendReviewNegative = sendReviewNegative;
    }

    public void setSendReviewPositive(String sendReviewPositive) {
        this.sendReviewPositive = sendReviewPositive;
    }

    public void setSendReviewTitle(String sendReviewTitle) {
        this.sendReviewTitle = sendReviewTitle;
    }
}
