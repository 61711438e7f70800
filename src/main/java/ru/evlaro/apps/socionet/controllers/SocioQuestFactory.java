/*
 * Builds SocioQuestionnaire model objects from a compiled XML resource by recursive descent over
 * an XmlResourceParser. create walks to the single <questionnaire> root, parseQuestionnaire
 * collects its <title>, <intro> and <question> children, and parseQuestion and parseIntro hand
 * their own children to parseOption or parseTextElement. All parsers share one cursor: each
 * element parser must be entered on its own START_TAG and returns with the cursor on its matching
 * END_TAG, so the caller's next xml.next() moves past that element. Tag names match
 * case-insensitively, and an unknown tag or stray content aborts with an XmlPullParserException.
 * getQuestionnaireTitle reads only the root's shortTitle attribute, so a questionnaire can be
 * listed without a full parse.
 */
package ru.evlaro.apps.socionet.controllers;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.evlaro.apps.socionet.model.SocioQuestionnaire;

public class SocioQuestFactory {
    /**
     * Element and attribute names recognised in the resource; tags are compared ignoring case, and
     * attributes are looked up with a null namespace.
     */
    private static final String TAG_ROOT = "questionnaire";
    private static final String ATTR_ROOT_SHUFFLE = "shuffle";
    private static final String ATTR_ROOT_SHORT_TITLE = "shortTitle";
    private static final String TAG_TITLE = "title";

    private static final String TAG_QUESTION = "question";

    private static final String TAG_OPTION = "option";
    private static final String ATTR_OPTION_TARGET = "target";
    private static final String ATTR_OPTION_SCORE = "score";

    private static final String TAG_INTRO = "intro";
    private static final String TAG_INTRO_TEXT = "text";
    private static final String TAG_INTRO_GO_TEXT = "go";

    private static final String TAG = "SocioQuestFactory";

    /**
     * Reads a leaf element of exactly the form <tag>text</tag>: the event right after the start
     * tag must be TEXT and the one after that END_TAG, so an empty element or one with nested
     * children throws. Example: for <title>Test</title> it returns "Test" and leaves the cursor on
     * </title>.
     */
    private static CharSequence parseTextElement(XmlResourceParser xml, final String tag)
            throws XmlPullParserException, IOException {
        if (xml.getEventType() != XmlPullParser.START_TAG)
            throw new XmlPullParserException("failed to parse " + tag +
                    " at " + xml.getLineNumber() + ": not a START_TAG");
        if (!tag.equalsIgnoreCase(xml.getName()))
            throw new XmlPullParserException("failed to parse " + tag +
                    " at " + xml.getLineNumber() + ": not a <"+ tag + ">");
        int eventType = xml.next();
        String text = null;
        if (eventType == XmlPullParser.TEXT)
            text = xml.getText();

        // An empty element goes straight from START_TAG to END_TAG, which leaves text null and
        // lands here.
        if (text == null)
            throw new XmlPullParserException("failed to parse " + tag +
                    " at " + xml.getLineNumber() + ": no TEXT inside");

        eventType = xml.next();
        if (eventType != XmlPullParser.END_TAG)
            throw new XmlPullParserException("failed to parse " + tag +
                    " at " + xml.getLineNumber() + ": no END_TAG");
        return text;
    }

    /**
     * Parses <option target=... score=...>text</option> into an Option numbered pos; missing
     * attributes are logged and given defaults rather than rejected, while missing text is an
     * error. Returns with the cursor on </option>.
     */
    private static SocioQuestionnaire.Option parseOption(final int pos,
                                                         XmlResourceParser xml)
            throws XmlPullParserException, IOException {
        if (xml.getEventType() != XmlPullParser.START_TAG)
            throw new XmlPullParserException("failed to parse option at " +
                    xml.getLineNumber() + ": not a START_TAG");
        if (!TAG_OPTION.equalsIgnoreCase(xml.getName()))
            throw new XmlPullParserException("failed to parse option at " +
                    xml.getLineNumber() + ": not an <option>");
        String target = xml.getAttributeValue(null, ATTR_OPTION_TARGET);
        if (target == null) {
            Log.v(TAG, "Option target is empty at " +
                    xml.getLineNumber());
            target = "undefined";
        }
        // -1 doubles as the not-present marker, so an explicit score="-1" is turned into 0 just
        // like a missing one.
        int score = xml.getAttributeIntValue(null, ATTR_OPTION_SCORE, -1);
        if (score == -1) {
            Log.v(TAG, "Option score is empty at " +
                    xml.getLineNumber());
            score = 0;
        }
        int eventType = xml.next();
        String text = null;
        if (eventType == XmlPullParser.TEXT)
            text = xml.getText();

        if (text == null)
            throw new XmlPullParserException("failed to parse option at " +
                    xml.getLineNumber() + ": no TEXT inside");

        eventType = xml.next();
        if (eventType != XmlPullParser.END_TAG)
            throw new XmlPullParserException("failed to parse option at " +
                    xml.getLineNumber() + ": no END_TAG");

        return new SocioQuestionnaire.Option(pos, text, target, score);

    }

    /**
     * Collects a question's optional <title> and its <option> children in document order, giving
     * options positions 0, 1, 2... from optionCount. The title stays null if absent and the option
     * list may be empty.
     */
    private static SocioQuestionnaire.Question parseQuestion(final int pos,
                                                             XmlResourceParser xml)
            throws XmlPullParserException, IOException {
        if (xml.getEventType() != XmlPullParser.START_TAG)
            throw new XmlPullParserException("failed to parse question at " +
                    xml.getLineNumber() + ": not a START_TAG");
        if (!TAG_QUESTION.equalsIgnoreCase(xml.getName()))
            throw new XmlPullParserException("failed to parse question at " +
                    xml.getLineNumber() + ": not a <question>");

        CharSequence title = null;
        final LinkedList<SocioQuestionnaire.Option> options = new LinkedList<>();

        int optionCount = 0;

        int eventType;
        // Each child parser returns on its own END_TAG, so the next xml.next() lands on the
        // following sibling or on </question>; the first END_TAG this loop sees is therefore the
        // question's own and ends it.
        for(eventType = xml.next();
            eventType != XmlPullParser.END_DOCUMENT;
            eventType = xml.next()) {

            if (eventType == XmlPullParser.START_TAG) {
                if (TAG_TITLE.equalsIgnoreCase(xml.getName())) {
                    if (title != null)
                        throw  new XmlPullParserException("failed to parse question at " +
                                xml.getLineNumber() + ": duplicate <title>");
                    title = parseTextElement(xml, TAG_TITLE);
                }
                else if (TAG_OPTION.equalsIgnoreCase(xml.getName())) {
                    SocioQuestionnaire.Option opt = parseOption(optionCount, xml);
                    optionCount++;
                    options.add(opt);
                }
                else
                    throw new XmlPullParserException("failed to parse question at " +
                            xml.getLineNumber() + ": unknown tag <" + xml.getName() + ">");
                continue;
            }
            else if (eventType == XmlPullParser.END_TAG)
                break;

            // Reached only for events other than START_TAG or END_TAG, such as loose text between
            // options.
            throw new XmlPullParserException("failed to parse question at " +
                    xml.getLineNumber() + ": unexpected content");

        }
        // If the document ends before </question>, the loop exits and whatever was collected so
        // far is returned.
        return new SocioQuestionnaire.Question(pos, title, options);
    }

    /**
     * Parses <intro> with optional <title>, <text> and <go> children; only a second <title> is
     * rejected, while a repeated <text> or <go> replaces the earlier value. Any part left out
     * stays null.
     */
    private static SocioQuestionnaire.Intro parseIntro(final int pos,
                                                       XmlResourceParser xml) throws
            XmlPullParserException, IOException {
        if (xml.getEventType() != XmlPullParser.START_TAG)
            throw new XmlPullParserException("failed to parse question at " +
                    xml.getLineNumber() + ": not a START_TAG");
        if (!TAG_INTRO.equalsIgnoreCase(xml.getName()))
            throw new XmlPullParserException("failed to parse question at " +
                    xml.getLineNumber() + ": not an <intro>");

        CharSequence title = null;
        CharSequence text = null;
        CharSequence goText = null;

        int eventType;
        for(eventType = xml.next();
            eventType != XmlPullParser.END_DOCUMENT;
            eventType = xml.next()) {
            if (eventType == XmlPullParser.START_TAG) {
                if (TAG_TITLE.equalsIgnoreCase(xml.getName())) {
                    if (title != null)
                        throw new XmlPullParserException("failed to parse intro at " +
                                xml.getLineNumber() + ": duplicate <title>");
                    title = parseTextElement(xml, TAG_TITLE);
                }
                else if (TAG_INTRO_TEXT.equalsIgnoreCase(xml.getName()))
                    text = parseTextElement(xml, TAG_INTRO_TEXT);
                else if (TAG_INTRO_GO_TEXT.equalsIgnoreCase(xml.getName()))
                    goText = parseTextElement(xml, TAG_INTRO_GO_TEXT);
                else
                    throw new XmlPullParserException("failed to parse intro at " +
                            xml.getLineNumber() + ": unknown tag <" + xml.getName() + ">");
                continue;
            }
            else if (eventType == XmlPullParser.END_TAG)
                break;

            throw new XmlPullParserException("failed to parse intro at " +
                    xml.getLineNumber() + ": unexpected content");
        }
        return new SocioQuestionnaire.Intro(pos, title, text, goText);
    }

    /**
     * Parses the root element: shuffle defaults to false and shortTitle stays null when their
     * attributes are absent; children are at most one <title>, an <intro> and any number of
     * <question>s.
     */
    private static SocioQuestionnaire.Questionnaire parseQuestionnaire(
            XmlResourceParser xml, int pos) throws XmlPullParserException, IOException {
        if (xml.getEventType() != XmlPullParser.START_TAG)
            throw new XmlPullParserException("failed to parse questionnaire at " +
                    xml.getLineNumber() + ": not a START_TAG");
        if (!TAG_ROOT.equalsIgnoreCase(xml.getName()))
            throw new XmlPullParserException("failed to parse questionnaire at " +
                    xml.getLineNumber() + ": not a <questionnaire>");

        boolean shuffle = xml.getAttributeBooleanValue(null, ATTR_ROOT_SHUFFLE, false);
        String shortTitle = xml.getAttributeValue(null, ATTR_ROOT_SHORT_TITLE);

        CharSequence title = null;
        SocioQuestionnaire.Intro intro = null;
        final LinkedList<SocioQuestionnaire.Question> questions = new LinkedList<>();

        int questionCount = 0;

        int eventType;
        for(eventType = xml.next();
            eventType != XmlPullParser.END_DOCUMENT;
            eventType = xml.next()) {
            if (eventType == XmlPullParser.START_TAG) {
                if (TAG_TITLE.equalsIgnoreCase(xml.getName())) {
                    if (title != null)
                        throw new XmlPullParserException("failed to parse questionnaire at " +
                                xml.getLineNumber() + ": duplicate <title>");
                    title = parseTextElement(xml, TAG_TITLE);
                }
                else if (TAG_INTRO.equalsIgnoreCase(xml.getName()))
                    intro = parseIntro(0, xml);
                else if (TAG_QUESTION.equalsIgnoreCase(xml.getName())) {
                    // Questions are numbered by order of appearance: the first gets 0, the third
                    // gets 2, regardless of any title or intro between them.
                    SocioQuestionnaire.Question q = parseQuestion(questionCount, xml);
                    questionCount++;
                    questions.add(q);
                }
                else
                    throw new XmlPullParserException("failed to parse questionnaire at " +
                            xml.getLineNumber() + ": unknown tag <" + xml.getName() + ">");
                continue;
            }
            else if (eventType == XmlPullParser.END_TAG)
                break;

            throw new XmlPullParserException("failed to parse questionnaire at " +
                    xml.getLineNumber() + ": unexpected content");
        }
        return new SocioQuestionnaire.Questionnaire(pos, title, intro,
                questions, shuffle, shortTitle);
    }

    /**
     * Parses a whole document starting from the parser's current event. Only one <questionnaire>
     * root is accepted; a second root or any other top-level tag throws, and null is returned when
     * the document has no root at all. pos is passed unchanged to the Questionnaire.
     */
    public static SocioQuestionnaire.Questionnaire create(XmlResourceParser xml, int pos)
            throws XmlPullParserException, IOException {
        SocioQuestionnaire.Questionnaire root = null;
        int eventType;
        for(eventType = xml.getEventType();
            eventType != XmlPullParser.END_DOCUMENT;
            eventType = xml.next()) {
            if (eventType == XmlPullParser.START_DOCUMENT)
                continue;
            else if (eventType == XmlPullParser.START_TAG) {
                if (!TAG_ROOT.equalsIgnoreCase(xml.getName()))
                    throw new XmlPullParserException("failed to parse questionnaire at " +
                            xml.getLineNumber() + ": unexpected tag <" + xml.getName() + ">");
                if (root != null)
                    throw new XmlPullParserException("failed to parse questionnaire at " +
                            xml.getLineNumber() + ": duplicate ROOT");

                // parseQuestionnaire leaves the cursor on </questionnaire>, so the loop's next()
                // then moves on to END_DOCUMENT.
                root = parseQuestionnaire(xml, pos);
            }
            else if (eventType == XmlPullParser.END_TAG)
                continue;
            else
                throw new XmlPullParserException("failed to parse questionnaire at " +
                        xml.getLineNumber() + ": unexpected content");
        }
        return root;
    }

    /**
     * Scans only as far as the first tag event and returns the root's shortTitle attribute without
     * reading the body. Returns null when the attribute is missing or that first event is an
     * END_TAG; a first tag other than the root throws.
     */
    public static CharSequence getQuestionnaireTitle(XmlResourceParser xml)
            throws XmlPullParserException, IOException {
        String shortTitle = null;
        int eventType;
        for(eventType = xml.getEventType();
            eventType != XmlPullParser.END_DOCUMENT;
            eventType = xml.next()) {
            if (eventType == XmlPullParser.START_DOCUMENT)
                continue;
            else if (eventType == XmlPullParser.START_TAG) {
                if (!TAG_ROOT.equalsIgnoreCase(xml.getName()))
                    throw new XmlPullParserException("failed to parse questionnaire at " +
                            xml.getLineNumber() + ": unexpected tag <" + xml.getName() + ">");
                shortTitle = xml.getAttributeValue(null, ATTR_ROOT_SHORT_TITLE);
                // Stops at the root start tag; the rest of the document is left unread.
                break;
            }
            else if (eventType == XmlPullParser.END_TAG)
                break;
            else
                throw new XmlPullParserException("failed to parse questionnaire at " +
                        xml.getLineNumber() + ": unexpected content");
        }
        return shortTitle;
    }

    /**
     * Opens resource id, parses it and closes the parser whenever one was opened. Any failure,
     * such as a missing resource or malformed XML, is logged and yields null instead of
     * propagating.
     */
    public static SocioQuestionnaire.Questionnaire create(Resources r,
                                                          int id, int pos) {
        SocioQuestionnaire.Questionnaire quest = null;
        XmlResourceParser xml = null;
        try {
            xml = r.getXml(id);
            quest = create(xml, pos);
        }
        catch (Exception e) {
            Log.e(TAG, "Failed to load questionnaire from " + id, e);
        }
        finally {
            if (xml != null)
                xml.close();
        }
        return quest;
    }

}
