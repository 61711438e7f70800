/*
 * Keeps an index of the built-in questionnaire resources that have a non-empty short title, read
 * once at construction, and loads a full questionnaire on demand by its place in that index.
 * Resources that fail to open are logged and skipped, and those without a title are dropped, so
 * the positions used by getTitle and getQuestionnaire count only surviving entries, not slots of
 * XML_LIST.
 */
package ru.evlaro.apps.socionet.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import ru.evlaro.apps.socionet.R;
import ru.evlaro.apps.socionet.model.SocioQuestionnaire;

public class SocioQuestXmlFactory {
    private ArrayList<SocioQuestXmlEntry> mQuests;
    /**
     * Candidate resources in display order; surviving entries keep this order.
     */
    private static int[] XML_LIST = new int[]{
            R.xml.questions_short,
            R.xml.questions_long,
            R.xml.questions_gul,
            R.xml.questions_jung
    };

    private static final String TAG = "SocioQuestXmlFactory";

    public SocioQuestXmlFactory(Context ctx) {
        mQuests = getQuestionsList(ctx);
    }

    private ArrayList<SocioQuestXmlEntry> getQuestionsList(Context ctx) {
        ArrayList<SocioQuestXmlEntry> result = new ArrayList<>();
        Resources r = ctx.getResources();
        for (int i : XML_LIST) {
            XmlResourceParser xml = null;
            try {
                xml = r.getXml(i);
                CharSequence title = SocioQuestFactory.getQuestionnaireTitle(xml);
                // A null or empty shortTitle drops the resource from the list without logging.
                if (!TextUtils.isEmpty(title))
                    result.add(new SocioQuestXmlEntry(i, title));
            }
            catch (Exception e) {
                Log.w(TAG, "Failed to open questionnaire " + i, e);
            }
            finally {
                if (xml != null)
                    xml.close();
            }
        }
        return result;
    }

    public int getCount() { return mQuests.size(); }

    public CharSequence getTitle(int i) { return mQuests.get(i).title; }

    /**
     * id is an index into the filtered list, not a resource id; an out-of-range id throws from
     * mQuests.get before the try, while parse failures are logged and return null. pos is handed
     * to the Questionnaire unchanged.
     */
    public SocioQuestionnaire.Questionnaire getQuestionnaire(Context ctx, int id, int pos) {
        SocioQuestionnaire.Questionnaire quest = null;
        XmlResourceParser xml = null;
        int xmlId = mQuests.get(id).resId;
        try {
            xml = ctx.getResources().getXml(xmlId);
            quest = SocioQuestFactory.create(xml, pos);
        }
        catch (Exception e) {
            Log.w(TAG, "Failed to open questionnaire " + id + ", " + xmlId, e);
        }
        finally {
            if (xml != null)
                xml.close();
        }
        return quest;
    }

    private static class SocioQuestXmlEntry {
        public int resId;
        public CharSequence title;

        public SocioQuestXmlEntry (int i, CharSequence title) {
            this.resId = i;
            this.title = title;
        }
    }
}
