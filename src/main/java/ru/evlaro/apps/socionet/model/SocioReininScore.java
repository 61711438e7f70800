package ru.evlaro.apps.socionet.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers of the Reinin calculator: for each of the fifteen aspects (in the order of
 * ReininCalcUtils) a value from -2 to 2, positive toward the aspect's left pole, 0 for no answer.
 * A type matches an aspect by the sign of its left pole, which follows from the type's Jungian
 * poles e, n, t, p (+1 for extraversion, intuition, logic, irrationality).
 */
public class SocioReininScore implements SocioPersonTypes.PersonTypesDetector, Parcelable {
    public static final int ASPECT_COUNT = 15;
    public static final int MAX_VALUE = 2;

    private final int[] mValues;

    public SocioReininScore() {
        mValues = new int[ASPECT_COUNT];
    }

    public static boolean isValidAspect(int aspect) {
        return aspect >= 0 && aspect < ASPECT_COUNT;
    }

    public int getValue(int aspect) {
        checkAspect(aspect);
        return mValues[aspect];
    }

    /**
     * Values outside -2..2 are clamped.
     */
    public void setValue(int aspect, int value) {
        checkAspect(aspect);
        // For example, 5 is stored as 2 and -7 as -2.
        mValues[aspect] = Math.max(-MAX_VALUE, Math.min(MAX_VALUE, value));
    }

    public boolean isEmpty() {
        for (int v : mValues) {
            if (v != 0) return false;
        }
        return true;
    }

    /**
     * A type's probability is the agreement of its poles with the answers, weighted by their
     * strength, relative to the full agreement; disagreement overall gives 0.
     */
    @Override
    public List<SocioPersonTypes.PersonType> detectPersonTypes() {
        // total is the full agreement, reached by a type whose poles match the sign of every
        // answer.
        int total = 0;
        for (int v : mValues) {
            total += Math.abs(v);
        }
        List<SocioPersonTypes.PersonType> result = new ArrayList<>(16);
        // Every type from ST_FIRST to ST_LAST gets an entry. When all answers are 0, each
        // probability is 0.
        for (int type = SocioPersonTypes.ST_FIRST; type <= SocioPersonTypes.ST_LAST; type++) {
            int[] poles = getAspectPoles(type);
            int match = 0;
            for (int a = 0; a < ASPECT_COUNT; a++) {
                match += mValues[a] * poles[a];
            }
            // Example: aspect 0 (logic) is 2, aspect 2 (extraversion) is -1, and the rest are 0,
            // so total is 3. A logical introvert scores 3/3 = 1. A logical extravert scores 1/3.
            // An ethical extravert scores -3, which becomes 0.
            float probability = total == 0 ? 0 : Math.max(0, match) / (float) total;
            result.add(new SocioPersonTypes.PersonType(type, probability));
        }
        return result;
    }

    /**
     * The left-pole sign of each aspect for a type: logic t, intuition n, extraversion e,
     * irrational p, democracy nt, yielding et, carefree en, constructivism tp, tactics np, statics
     * ep, positivism ent, process ntp, merry etp, judicious enp, asking entp.
     */
    static int[] getAspectPoles(int type) {
        // A pole stays -1 unless the type's functions include it. So a type without
        // FUNC_EXTRAVERSION counts as introverted.
        int e = -1, n = -1, t = -1, p = -1;
        for (int f : SocioPersonTypes.getTypeFunctions(type)) {
            if (f == SocioTestScore.FUNC_EXTRAVERSION) e = 1;
            if (f == SocioTestScore.FUNC_INTUITION) n = 1;
            if (f == SocioTestScore.FUNC_THINKING) t = 1;
            if (f == SocioTestScore.FUNC_PERCEIVING) p = 1;
        }
        // This order must match the aspect order of mValues. Each product gives a derived aspect:
        // with e = 1 and t = -1, yielding e*t is -1.
        return new int[]{t, n, e, p, n * t, e * t, e * n, t * p, n * p, e * p,
                e * n * t, n * t * p, e * t * p, e * n * p, e * n * t * p};
    }

    private static void checkAspect(int aspect) {
        if (!isValidAspect(aspect)) {
            throw new IllegalArgumentException("invalid aspect: " + aspect);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(mValues);
    }

    private SocioReininScore(Parcel in) {
        // This reads back the array that writeToParcel wrote, so it holds ASPECT_COUNT values.
        mValues = in.createIntArray();
    }

    public static final Creator<SocioReininScore> CREATOR = new Creator<SocioReininScore>() {
        @Override
        public SocioReininScore createFromParcel(Parcel in) {
            return new SocioReininScore(in);
        }

        @Override
        public SocioReininScore[] newArray(int size) {
            return new SocioReininScore[size];
        }
    };
}
