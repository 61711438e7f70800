/*
 * Tracks quiz results for eight paired personality functions and turns them into probabilities for
 * the 16 types. Answers add to a per-function value/max pair through putScore, and getScore reads
 * each pair as a ratio from 0 to 1. detectPersonTypes adds up these ratios, one quarter each, over
 * the functions that SocioPersonTypes lists for a type. The same pairs are carried across process
 * boundaries as a Parcelable, or as a semicolon-separated string through convertToString and
 * parseFromString.
 */
package ru.evlaro.apps.socionet.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A score pack for Socionics test.
 */
public class SocioTestScore implements SocioPersonTypes.PersonTypesDetector, Parcelable {

    /**
     * One slot for each tracked function, indices 0 to 7. FUNC_UNDEFINED (8) falls outside the
     * array, so every score method checks for it before indexing.
     */
    private static final int COUNT = 8;

    public static final int FUNC_EXTRAVERSION = 0;
    public static final int FUNC_INTROVERSION = 1;
    public static final int FUNC_SENSING = 2;
    public static final int FUNC_INTUITION = 3;
    public static final int FUNC_THINKING = 4;
    public static final int FUNC_FEELING = 5;
    public static final int FUNC_JUDGING = 6;
    public static final int FUNC_PERCEIVING = 7;
    public static final int FUNC_UNDEFINED = 8;

    public static final String FUNC_UNDEFINED_TITLE = "undefined";
    /**
     * Indexed by the FUNC_ constants, so the order here must match them. "undefined" sits at index
     * 8 so that it parses to FUNC_UNDEFINED.
     */
    private static final String[] FUNCTION_NAMES = {"extraversion", "introversion",
            "sensing", "intuition", "thinking", "feeling", "judging", "perceiving",
            FUNC_UNDEFINED_TITLE};

    /**
     * A slot stays null until its function first gets a score. Readers treat null as a ratio of 0.
     */
    private Score[] mFunctions;


    /**
     * Case-insensitive lookup that returns the matching index. For example, "Sensing" gives 2 and
     * "UNDEFINED" gives 8. An unknown name, or null, throws IllegalArgumentException.
     */
    public static int parseFunction(String function) {
        for(int i = FUNCTION_NAMES.length-1; i >= 0; i--) {
            if(FUNCTION_NAMES[i].equalsIgnoreCase(function)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Invalid function name: "+function);
    }

    public SocioTestScore() {
        mFunctions = new Score[COUNT];
    }

    /**
     * Adds testing score from a quiz answer.
     * @param function the function that was ranked by the answer
     * @param score the score value for the function
     */
    public void addScore(int function, int score) {
        // An answered question raises both value and max by the same score, so it pushes the ratio
        // toward 1.
        putScore(function, score, score);
    }

    /**
     * Put stats for testing score that was not ranked by an answer.
     * @param function the function that was not ranked
     * @param max the maximum score for this function
     */
    public void skipScore(int function, int max) {
        // A skipped function raises only max, so it lowers the ratio. For example,
        // addScore(FUNC_SENSING, 3) followed by skipScore(FUNC_SENSING, 2) gives 3/5 = 0.6.
        putScore(function, 0, max);
    }


    private void putScore(int function, int value, int max) {
        // Any other index outside 0..7 reaches the array and throws
        // ArrayIndexOutOfBoundsException.
        if(function == FUNC_UNDEFINED) {
            return; // not tracked
        }
        if (mFunctions[function] == null) {
            mFunctions[function] = new Score();
        }

        mFunctions[function].add(value, max);
    }


    /**
     * Replaces whatever was collected with a fixed pair on a 100 scale. For example, 0.456 becomes
     * 45/100, and getScore then returns 0.45.
     */
    public void setScore(int function, float value) {
        if (function == FUNC_UNDEFINED) {
            return;
        }
        mFunctions[function] = new Score(value);
    }

    /**
     * Get the score value for a function as the ratio of the collected score
     * to its maximum, or 0 if undefined.
     */
    public float getScore(int function) {
        if(function == FUNC_UNDEFINED) {
            return 0;
        }
        return mFunctions[function] != null ? mFunctions[function].get() : 0;
    }

    /**
     * Calculate probabilities for every Socionics type.
     * @return the list with all 16 Socionics types.
     */
    @Override
    public List<SocioPersonTypes.PersonType> detectPersonTypes() {
        final ArrayList<SocioPersonTypes.PersonType> result = new ArrayList<>(16);
        for (int type = 0; type <= 15; type++) {
            float score = calcScoreProximity(SocioPersonTypes.getTypeFunctions(type));
            result.add(new SocioPersonTypes.PersonType(type, score));
        }
        return result;
    }

    /**
     * Calcs normalized score proximity from the average score for the given function pack.
     */
    private float calcScoreProximity(int[] functions) {
        float score = 0;
        for(int function : functions) {
            // Each function counts for one quarter. With four functions at 0.6, 1, 0.5 and 0.9 the
            // result is 0.75, and it is 1.0 only when all four are full.
            score += (1.0f/4) * getScore(function);
        }
        return score;
    }

    public String convertToString() {
        if(mFunctions == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        // Writes one "index;value;max" triple for each non-null slot and joins the triples with
        // ';'. For example, slot 2 at 3/5 and slot 4 at 1/2 give "2;3;5;4;1;2".
        for(int i = 0, N = mFunctions.length; i < N; i++) {
            if(mFunctions[i] != null) {
                if(b.length() > 0) {
                    b.append(';');
                }
                b.append(i).append(';').append(mFunctions[i].value).append(';').append(mFunctions[i].max);
            }
        }
        return b.toString();
    }

    /**
     * Restore the instance of test score from string data previously
     * converted via {@link #convertToString}.
     */
    public static SocioTestScore parseFromString(String data) {
        SocioTestScore score = new SocioTestScore();
        try {
            final String[] values = data.split(";");
            // Reads the tokens three at a time, and the N-2 bound drops a trailing incomplete
            // group. The triples go back through putScore, so repeated indices add together. A
            // NumberFormatException makes the whole result null.
            for(int i = 0, N = values.length; i < N-2; i+=3) {
                score.putScore(Integer.parseInt(values[i]),
                        Integer.parseInt(values[i+1]),
                        Integer.parseInt(values[i+2]));
            }
        } catch(NumberFormatException nfe) {
            score = null;
        }
        return score;
    }



    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelableArray(mFunctions, 0);
    }

    private SocioTestScore(Parcel in) {
        final Parcelable[] functions = in.readParcelableArray(Score.class.getClassLoader());
        // readParcelableArray returns Parcelable[], so the copy turns it into a Score[] of the
        // same length.
        mFunctions = Arrays.copyOf(functions, functions.length, Score[].class);
    }

    /**
     * Excludes FUNC_UNDEFINED, which has no slot.
     */
    public static boolean isValidFunction(int function) {
        return function >= 0 && function < COUNT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SocioTestScore> CREATOR = new Creator<SocioTestScore>() {
        @Override
        public SocioTestScore createFromParcel(Parcel in) {
            return new SocioTestScore(in);
        }

        @Override
        public SocioTestScore[] newArray(int size) {
            return new SocioTestScore[size];
        }
    };



    /**
     * Holds raw integer totals rather than a ratio, which is why more answers can keep being
     * added.
     */
    protected static class Score implements Parcelable {
        public int value;
        public int max;

        public Score() {
        }

        public Score(int value, int max) {
            this.value = value;
            this.max = max;
        }

        public Score(float score) {
            set(score);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(value);
            out.writeInt(max);
        }

        private Score(Parcel in) {
            this.value = in.readInt();
            this.max = in.readInt();
        }

        public void add(int value, int max) {
            this.value += value;
            this.max += max;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Score> CREATOR = new Creator<Score>() {
            @Override
            public Score createFromParcel(Parcel in) {
                return new Score(in);
            }

            @Override
            public Score[] newArray(int size) {
                return new Score[size];
            }
        };

        public float get() {
            // A pair with max 0 reads as 0 instead of dividing by zero.
            return max == 0 ? 0 : (float) value / max;
        }

        public void set(float score) {
            max = 100;
            // Clamps to the 0..100 range and truncates. For example, 1.5 becomes 100, -0.2 becomes
            // 0, and 0.456 becomes 45.
            value = (score <= 1) ? (score < 0 ? 0 : (int)(score * max)) : 100;
        }
    }
}
