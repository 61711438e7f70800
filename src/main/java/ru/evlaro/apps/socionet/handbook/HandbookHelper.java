package ru.evlaro.apps.socionet.handbook;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ru.evlaro.apps.socionet.HandbookActivity;
import ru.evlaro.apps.socionet.dialogs.HandbookDialogFragment;

/**
 * This class is static string storage for internal handbook contents.
 * It also provides some predefined methods to generate valid URL for
 * handbook pages with proper language settings, page section and so on.
 * It is also possible to call handbook activity from this class through
 * <code>showHandbook</code> methods.
 *
 */
public class HandbookHelper {

  /**
   * Identifiers of the internal handbook pages. Pass them to
   * {@link HandbookHelper#getPageUrl(int)} or
   * {@link HandbookHelper#getPageUrl(int, int)} to get the page URL.
   */
  public static class Pages {

    /**
     * Number of pages
     */
    private static final int PAGE_COUNT = 55;

    /**
     * The main page of the handbook. Contains links to all other pages
     */
    public static final int PAGE_INDEX = 0;

    /**
     * The introductional page, which explain very basic definitions from
     * Socionics
     */
    public static final int PAGE_INTRO = 1;

    /**
     * The page, provides description of each socionic type.
     * See {@link HandbookHelper#getTypePageUrl(int) getTypePageUrl} method and
     * {@link HandbookHelper#getTypePageUrl(int, int) getTypePageUrl(int, int)}
     * overloading and its corresponding constants:<br>
     * {@link Pages Pages types}<br>
     * {@link Sections Sections types}
     */
    public static final int PAGE_TYPES = 2;

    /**
     * The page, containing description of different relations between Socionics
     * types.
     */
    public static final int PAGE_RELATIONS = 3;

    /**
     * This page contains theory of Model A in Socionics
     */
    public static final int PAGE_MODELA = 4;

    /**
     * This page describes functions of the Model A
     */
    public static final int PAGE_MODELA_FUNCS = 5;

    /**
     * Separatedly placed theory of quadras
     */
    public static final int PAGE_QUADRA = 6;

    /**
     * This page describes the functions
     */
    public static final int PAGE_FUNCS = 7;

    /**
     * There are separated pages for each one of 16 Socionics types.
     */
    public static final int PAGE_TYPE_EIE = 8;

    /** see {@link Pages#PAGE_TYPE_EIE PAGE_TYPE_EIE} description */
    public static final int PAGE_TYPE_EII = 9;
    /** see {@link Pages#PAGE_TYPE_EIE PAGE_TYPE_EIE} description */
    public static final int PAGE_TYPE_ESE = 10;
    /** see {@link Pages#PAGE_TYPE_EIE PAGE_TYPE_EIE} description */
    public static final int PAGE_TYPE_ESI = 11;
    /** see {@link Pages#PAGE_TYPE_EIE PAGE_TYPE_EIE} description */
    public static final int PAGE_TYPE_IEE = 12;
    /** see {@link Pages#PAGE_TYPE_EIE PAGE_TYPE_EIE} description */
    public static final int PAGE_TYPE_IEI = 13;
    /** see {@link Pages#PAGE_TYPE_EIE PAGE_TYPE_EIE} description */
    public static final int PAGE_TYPE_ILE = 14;
    /** see {@link Pages#PAGE_TYPE_EIE PAGE_TYPE_EIE} description */
    public static final int PAGE_TYPE_ILI = 15;
    /** see {@link Pages#PAGE_TYPE_EIE PAGE_TYPE_EIE} description */
    public static final int PAGE_TYPE_LIE = 16;
    /** see {@link Pages#PAGE_TYPE_EIE PAGE_TYPE_EIE} description */
    public static final int PAGE_TYPE_LII = 17;
    /** see {@link Pages#PAGE_TYPE_EIE PAGE_TYPE_EIE} description */
    public static final int PAGE_TYPE_LSE = 18;
    /** see {@link Pages#PAGE_TYPE_EIE PAGE_TYPE_EIE} description */
    public static final int PAGE_TYPE_LSI = 19;
    /** see {@link Pages#PAGE_TYPE_EIE PAGE_TYPE_EIE} description */
    public static final int PAGE_TYPE_SEE = 20;
    /** see {@link Pages#PAGE_TYPE_EIE PAGE_TYPE_EIE} description */
    public static final int PAGE_TYPE_SEI = 21;
    /** see {@link Pages#PAGE_TYPE_EIE PAGE_TYPE_EIE} description */
    public static final int PAGE_TYPE_SLE = 22;
    /** see {@link Pages#PAGE_TYPE_EIE PAGE_TYPE_EIE} description */
    public static final int PAGE_TYPE_SLI = 23;

    /** This page describes Dual relation */
    public static final int PAGE_RELATIONS_DUAL = 24;

    /** This page describes Equal relation */
    public static final int PAGE_RELATIONS_EQUAL = 25;

    /** This page describes Activation relation */
    public static final int PAGE_RELATIONS_ACTIVATION = 26;

    /** This page describes Mirror relation */
    public static final int PAGE_RELATIONS_MIRROR = 27;

    /** This page describes Semi-dual relation */
    public static final int PAGE_RELATIONS_SEMIDUAL = 28;

    /** This page describes Mirage relation */
    public static final int PAGE_RELATIONS_MIRAGE = 29;

    /** This page describes Relatives relation */
    public static final int PAGE_RELATIONS_RELATIVES = 30;

    /** This page describes Order relations */
    public static final int PAGE_RELATIONS_ORDER = 31;

    /** This page describes Opposite relation */
    public static final int PAGE_RELATIONS_OPPOSITE = 32;

    /** This page describes Look-alike relation */
    public static final int PAGE_RELATIONS_QUASIEQUAL = 33;

    /** This page describes Businesslike Partner relation */
    public static final int PAGE_RELATIONS_BUSINESS = 34;

    /** This page describes Super-ego relation */
    public static final int PAGE_RELATIONS_SUPEREGO = 35;

    /** This page describes Conflict relation */
    public static final int PAGE_RELATIONS_CONFLICT = 36;

    /** This page describes Revision relations */
    public static final int PAGE_RELATIONS_REVISION = 37;

    /** This page contains Brief introduction to Reinin's nonlinear methods */
    public static final int PAGE_REININ_INTRO = 38;

    /** One of the pages on Reinin's nonlinear models */
    public static final int PAGE_REININ_BP = 39;

    /** see {@link Pages#PAGE_REININ_BP PAGE_REININ_BP} description */
    public static final int PAGE_REININ_CE = 40;

    /** see {@link Pages#PAGE_REININ_BP PAGE_REININ_BP} description */
    public static final int PAGE_REININ_DA = 41;

    /** see {@link Pages#PAGE_REININ_BP PAGE_REININ_BP} description */
    public static final int PAGE_REININ_EI = 42;

    /** see {@link Pages#PAGE_REININ_BP PAGE_REININ_BP} description */
    public static final int PAGE_REININ_IR = 43;

    /** see {@link Pages#PAGE_REININ_BP PAGE_REININ_BP} description */
    public static final int PAGE_REININ_IS = 44;

    /** see {@link Pages#PAGE_REININ_BP PAGE_REININ_BP} description */
    public static final int PAGE_REININ_LE = 45;

    /** see {@link Pages#PAGE_REININ_BP PAGE_REININ_BP} description */
    public static final int PAGE_REININ_PN = 46;

    /** see {@link Pages#PAGE_REININ_BP PAGE_REININ_BP} description */
    public static final int PAGE_REININ_PR = 47;

    /** see {@link Pages#PAGE_REININ_BP PAGE_REININ_BP} description */
    public static final int PAGE_REININ_QD = 48;

    /** see {@link Pages#PAGE_REININ_BP PAGE_REININ_BP} description */
    public static final int PAGE_REININ_RR = 49;

    /** see {@link Pages#PAGE_REININ_BP PAGE_REININ_BP} description */
    public static final int PAGE_REININ_SD = 50;

    /** see {@link Pages#PAGE_REININ_BP PAGE_REININ_BP} description */
    public static final int PAGE_REININ_TS = 51;

    /** see {@link Pages#PAGE_REININ_BP PAGE_REININ_BP} description */
    public static final int PAGE_REININ_UU = 52;

    /** see {@link Pages#PAGE_REININ_BP PAGE_REININ_BP} description */
    public static final int PAGE_REININ_VS = 53;

    /** This page provides all socionics functions on one page */
    public static final int PAGE_FUNCS_BRIEF = 54;

  }



  /**
   * Page section identifiers, to pass them in
   * <code>getTypePageUrl(int socionicType, int section)</code> and
   * <code>getPageUrl(int pageId, int section)</code> methods.
   * @see HandbookHelper#getTypePageUrl(int, int)
   * @see HandbookHelper#getPageUrl(int, int)
   */
  public static class Sections {
    /**
     * Page section contains anchor element, belonging to the blocks
     */
    private static final int SECTION_FUNCS = 0x700;
    /**
     * Page section contains anchor element, belonging to the modelA blocks
     */
    private static final int SECTION_MODELA_FUNCS = 0x500;
    /**
     * Page section contains anchor element, belonging to the functions of 16 socionic types
     */
    private static final int SECTION_TYPE = 0x800;
    /**
     * Page section contains anchor element, belonging to the quadras
     */
    private static final int SECTION_QUADRA = 0x600;
    /**
     * Page section contains no anchor element
     */
    private static final int SECTION_NONE = -0x1;

    /**
     * Section of the white logic function
     */
    public static final int SECTION_FUNCS_WL = 0x701;
    /**
     * Section of the black logic function
     */
    public static final int SECTION_FUNCS_BL = 0x700;
    /**
     * Section of the white intuition function
     */
    public static final int SECTION_FUNCS_WI = 0x703;
    /**
     * Section of the black intuition function
     */
    public static final int SECTION_FUNCS_BI = 0x702;
    /**
     * Section of the white sensing function
     */
    public static final int SECTION_FUNCS_WS = 0x705;
    /**
     * Section of the black sensing function
     */
    public static final int SECTION_FUNCS_BS = 0x704;
    /**
     * Section of the white ethics (or F) function
     */
    public static final int SECTION_FUNCS_WE = 0x707;
    /**
     * Section of the black ethics (or F) function
     */
    public static final int SECTION_FUNCS_BE = 0x706;
    /**
     * First function of model A
     */
    public static final int SECTION_MODELA_FUNCS_F1 = 0x500;
    /**
     * Second function of model A
     */
    public static final int SECTION_MODELA_FUNCS_F2 = 0x501;
    /**
     * Third function of model A
     */
    public static final int SECTION_MODELA_FUNCS_F3 = 0x502;
    /**
     * Fourth function of model A
     */
    public static final int SECTION_MODELA_FUNCS_F4 = 0x503;
    /**
     * Fifth function of model A
     */
    public static final int SECTION_MODELA_FUNCS_F5 = 0x504;
    /**
     * Sixth function of model A
     */
    public static final int SECTION_MODELA_FUNCS_F6 = 0x505;
    /**
     * Seventh function of model A
     */
    public static final int SECTION_MODELA_FUNCS_F7 = 0x506;
    /**
     * Eighth function of model A
     */
    public static final int SECTION_MODELA_FUNCS_F8 = 0x507;
    /**
     * Function 1 on a type page
     */
    public static final int SECTION_TYPE_F1 = 0x800;
    /**
     * Function 2 on a type page
     */
    public static final int SECTION_TYPE_F2 = 0x801;
    /**
     * Function 3 on a type page
     */
    public static final int SECTION_TYPE_F3 = 0x802;
    /**
     * Function 4 on a type page
     */
    public static final int SECTION_TYPE_F4 = 0x803;
    /**
     * Function 5 on a type page
     */
    public static final int SECTION_TYPE_F5 = 0x804;
    /**
     * Function 6 on a type page
     */
    public static final int SECTION_TYPE_F6 = 0x805;
    /**
     * Function 7 on a type page
     */
    public static final int SECTION_TYPE_F7 = 0x806;
    /**
     * Function 8 on a type page
     */
    public static final int SECTION_TYPE_F8 = 0x807;
    /**
     * Quadra Alpha
     */
    public static final int SECTION_QUADRA_ALPHA = 0x600;
    /**
     * Quadra Beta
     */
    public static final int SECTION_QUADRA_BETA = 0x601;
    /**
     * Quadra Gamma
     */
    public static final int SECTION_QUADRA_GAMMA = 0x602;
    /**
     * Quadra Delta
     */
    public static final int SECTION_QUADRA_DELTA = 0x603;
  }


  /**
   * Setting language for the handbook contents
   * @param language Two letter's ISO-code of language. Now only English
   * and Russian languages are supported.
   */
  public static void setLanguage(String language) {
    // The stored segment comes from LANGUAGES, not from the argument, so "EN" or "En" becomes the
    // lowercase "en" folder name.
    for (String lang : LANGUAGES) {
      // A null language never matches, because equalsIgnoreCase returns false for null, so it ends
      // in the exception below.
      if (lang.equalsIgnoreCase(language)) {
        sBaseUri = Uri.withAppendedPath(BASE_URI, lang);
        return;
      }
    }
    // The previous base URI is kept when the language is rejected.
    throw new IllegalArgumentException("Unsupported language: " + language);
  }

  /**
   * Returns file name for specified page of internal handbook
   */
  public static String getPageFileName(int id) {
    // Returns null for any id missing from PAGE_MATCHER, including SECTION_NONE and values outside
    // 0..54.
    return PAGE_MATCHER.get(id);
  }

  /**
   * Returns URL to the page of handbook, which is containing describes of a
   * given type.
   */
  public static String getTypePageUrl(int socionicType) {
    // SparseIntArray.get returns 0 for a missing key, and 0 is Pages.PAGE_INDEX. An unknown type
    // identifier therefore yields the index page URL rather than null.
    return getPageUrl(TYPE_PAGE_MATCHER.get(socionicType), Sections.SECTION_NONE);
  }

  /**
   * Returns URL to the page of handbook with specified socionic type and
   * basing on section name (path in specific page after '#' sign)
   * @see HandbookHelper#getTypePageUrl(int)
   */
  public static String getTypePageUrl(int socionicType, int section) {
    // An unknown type maps to the index page here as well. The section is still resolved, so the
    // fragment is attached to the index page URL.
    return getPageUrl(TYPE_PAGE_MATCHER.get(socionicType), section);
  }

  /**
   * Return page url with generic constants identifiers of target page
   * @param relationsType identifier of specific page in Relations handbook section
   * @return an url to the page with specified page identifier
   */
  public static String getRelationsPageUrl(int relationsType) {
    // Relation ids 7 and 8 both lead to the order page, and 14 and 15 both lead to the revision
    // page. An id outside 0..15 yields the index page, because the lookup defaults to 0.
    return getPageUrl(RELATIONS_PAGE_MATCHER.get(relationsType));
  }

  /**
   * Returns an url to the page of Reinin's nonlinear models handbook
   * section, matching the given Reinin model type
   * @param reininType Reinin model type identifier
   */
  public static String getReininPageUrl(int reininType) {
    // Only ids 0..14 are mapped. Any other id yields the index page, because the lookup defaults
    // to 0 (PAGE_INDEX).
    return getPageUrl(REININ_PAGE_MATCHER.get(reininType));
  }

  /**
   * Returns URL to handbook page with specified identifier
   * @param pageId one of HandbookHelper.Pages.PAGE_XXX constants
   * @return url to loading or null if specified page identifier is wrong
   */
  public static String getPageUrl(int pageId) {
    // Passing SECTION_NONE builds a URL without a '#' fragment.
    return getPageUrl(pageId, Sections.SECTION_NONE);
  }

  /**
   *
   * @param pageId one of HandbookHelper.Pages.PAGE_XXX constants
   * @param sectionIndex one of HandbookHelper.Sections.SECTION_XXX constants
   * @return url to the page or null if specified page identifier is wrong
   */
  public static String getPageUrl(int pageId, int sectionIndex) {
    // Page ids are checked, but section ids are not. An unknown page gives null, while an unknown
    // section only drops the fragment.
    String file = PAGE_MATCHER.get(pageId);
    String section = null;
    if (file == null) return null;
    // SECTION_NONE is -1, which is never a key in SECTION_MATCHER. Skipping the lookup keeps the
    // section null, so createUrl adds no fragment.
    if (sectionIndex != Sections.SECTION_NONE) {
      // Section ids are not checked against the page. A type-page section such as SECTION_TYPE_F1
      // on the model A page gives the same "#f1" fragment as SECTION_MODELA_FUNCS_F1.
      section = SECTION_MATCHER.get(sectionIndex);
    }
    return createUrl(file, section);
  }

  /**
   * Show internal handbook screen with index page
   */
  public static void showHandbook(Context context) {
    // PAGE_INDEX is always present in PAGE_MATCHER, so this URL is never null.
    showHandbook(context, getPageUrl(Pages.PAGE_INDEX));
  }

  /**
   * Show internal handbook screen with page (loaded in browser)
   * specified with corresponding url
   */
  public static void showHandbook(Context context, String pageUrl) {
    // HandbookActivity reads the URL under the same extra key string. Both sides must be changed
    // together.
    Intent hbIntent = new Intent(context, HandbookActivity.class);
    // A null URL is simply left out, so the activity decides which page to show when it receives
    // no URL.
    if (pageUrl != null) {
      hbIntent.putExtra("ru.evlaro.apps.socionet.hpfUrlPath", pageUrl);
    }
    context.startActivity(hbIntent);
  }

  /**
   * Opens the handbook page in confirmation mode and waits for the result
   */
  public static void startHandbookForConfirmation(Fragment fragment, int requestCode,
                                                  String pageUrl, int iconId, int titleId, Bundle data) {
    // The intent is built before the null check, but the exception prevents it from being started.
    Intent hpfIntent = new Intent(fragment.getActivity(), HandbookActivity.class);
    if (pageUrl == null) {
      throw new IllegalArgumentException("Page URL can not be null");
    }
    hpfIntent.putExtra("ru.evlaro.apps.socionet.hpfUrlPath", pageUrl);
    // The confirmation flag, icon, title and data extras are read by HandbookActivity under these
    // exact keys.
    hpfIntent.putExtra("ru.evlaro.apps.socionet.hpfConfMode", true);
    hpfIntent.putExtra("ru.evlaro.apps.socionet.hpfConfIconId", iconId);
    hpfIntent.putExtra("ru.evlaro.apps.socionet.hpfConfTitleId", titleId);
    // The bundle travels with the intent, so the caller can get its own context back together with
    // the result.
    hpfIntent.putExtra("ru.evlaro.apps.socionet.hpfConfData", data);
    // The result is delivered to this fragment's onActivityResult with the given requestCode.
    fragment.startActivityForResult(hpfIntent, requestCode);
  }

  /**
   * Shows the handbook dialog with the given message
   */
  public static void showHandbookDialog(FragmentManager fm, String tag, String message, boolean isHbUsed) {
    // The tag passed to show identifies the dialog in the fragment manager.
    HandbookDialogFragment hbf = HandbookDialogFragment.createInstance(message, isHbUsed);
    hbf.show(fm, tag);
  }

  /**
   * Content language used until setLanguage is called; it must be one of LANGUAGES.
   */
  private static final String DEFAULT_LANGUAGE = "ru";
  /** Supported languages of the handbook content */
  private static final String[] LANGUAGES = new String[] { "en", "ru" };
  /**
   * Base of all handbook URLs; the language folder is appended as the next path segment.
   */
  private static final Uri BASE_URI = Uri.parse("file:///android_asset/www/");
  private static Uri sBaseUri = Uri.withAppendedPath(BASE_URI, DEFAULT_LANGUAGE);
  private static final SparseArray<String> PAGE_MATCHER;
  private static final SparseIntArray TYPE_PAGE_MATCHER;
  private static final SparseIntArray RELATIONS_PAGE_MATCHER;
  private static final SparseIntArray REININ_PAGE_MATCHER;
  private static final SparseArray<String> SECTION_MATCHER;

  /**
   * Creates url with section name as fragment
   * @param path path to page in the handbook
   * @param section page section name or null
   */
  private static String createUrl(String path, String section) {
    // a named section is put into the URL fragment with the Uri builder
    if (TextUtils.isEmpty(section)) {
      return Uri.withAppendedPath(sBaseUri, path).toString();
    } else {
      return sBaseUri.buildUpon().appendPath(path).fragment(section).build().toString();
    }
  }

  static {
    // Every id from 0 to 54 (Pages.PAGE_COUNT entries) gets a file name. A page id without an
    // entry makes getPageUrl return null.
    PAGE_MATCHER = new SparseArray<>();
    PAGE_MATCHER.put(Pages.PAGE_INDEX, "start.html");
    PAGE_MATCHER.put(Pages.PAGE_INTRO, "quicktheory.html");
    PAGE_MATCHER.put(Pages.PAGE_TYPES, "types.html");
    PAGE_MATCHER.put(Pages.PAGE_RELATIONS, "relations.html");
    PAGE_MATCHER.put(Pages.PAGE_MODELA, "modelA.html");
    PAGE_MATCHER.put(Pages.PAGE_MODELA_FUNCS, "modelAfunctions.html");
    PAGE_MATCHER.put(Pages.PAGE_QUADRA, "quadra.html");
    PAGE_MATCHER.put(Pages.PAGE_FUNCS, "functions.html");
    PAGE_MATCHER.put(Pages.PAGE_FUNCS_BRIEF, "functions_brief.html");
    PAGE_MATCHER.put(Pages.PAGE_TYPE_EIE, "eie.html");
    PAGE_MATCHER.put(Pages.PAGE_TYPE_EII, "eii.html");
    PAGE_MATCHER.put(Pages.PAGE_TYPE_ESE, "ese.html");
    PAGE_MATCHER.put(Pages.PAGE_TYPE_ESI, "esi.html");
    PAGE_MATCHER.put(Pages.PAGE_TYPE_IEE, "iee.html");
    PAGE_MATCHER.put(Pages.PAGE_TYPE_IEI, "iei.html");
    PAGE_MATCHER.put(Pages.PAGE_TYPE_ILE, "ile.html");
    PAGE_MATCHER.put(Pages.PAGE_TYPE_ILI, "ili.html");
    PAGE_MATCHER.put(Pages.PAGE_TYPE_LIE, "lie.html");
    PAGE_MATCHER.put(Pages.PAGE_TYPE_LII, "lii.html");
    PAGE_MATCHER.put(Pages.PAGE_TYPE_LSE, "lse.html");
    PAGE_MATCHER.put(Pages.PAGE_TYPE_LSI, "lsi.html");
    PAGE_MATCHER.put(Pages.PAGE_TYPE_SEE, "see.html");
    PAGE_MATCHER.put(Pages.PAGE_TYPE_SEI, "sei.html");
    PAGE_MATCHER.put(Pages.PAGE_TYPE_SLE, "sle.html");
    PAGE_MATCHER.put(Pages.PAGE_TYPE_SLI, "sli.html");
    PAGE_MATCHER.put(Pages.PAGE_RELATIONS_DUAL, "rel_dual.html");
    PAGE_MATCHER.put(Pages.PAGE_RELATIONS_EQUAL, "rel_equal.html");
    PAGE_MATCHER.put(Pages.PAGE_RELATIONS_ACTIVATION, "rel_activation.html");
    PAGE_MATCHER.put(Pages.PAGE_RELATIONS_MIRROR, "rel_mirror.html");
    PAGE_MATCHER.put(Pages.PAGE_RELATIONS_SEMIDUAL, "rel_semidual.html");
    PAGE_MATCHER.put(Pages.PAGE_RELATIONS_MIRAGE, "rel_mirage.html");
    PAGE_MATCHER.put(Pages.PAGE_RELATIONS_RELATIVES, "rel_relatives.html");
    PAGE_MATCHER.put(Pages.PAGE_RELATIONS_ORDER, "rel_order.html");
    PAGE_MATCHER.put(Pages.PAGE_RELATIONS_OPPOSITE, "rel_opposite.html");
    PAGE_MATCHER.put(Pages.PAGE_RELATIONS_QUASIEQUAL, "rel_quasiequal.html");
    PAGE_MATCHER.put(Pages.PAGE_RELATIONS_BUSINESS, "rel_business.html");
    PAGE_MATCHER.put(Pages.PAGE_RELATIONS_SUPEREGO, "rel_superego.html");
    PAGE_MATCHER.put(Pages.PAGE_RELATIONS_CONFLICT, "rel_conflict.html");
    PAGE_MATCHER.put(Pages.PAGE_RELATIONS_REVISION, "rel_revision.html");
    PAGE_MATCHER.put(Pages.PAGE_REININ_INTRO, "rein_intro.html");
    PAGE_MATCHER.put(Pages.PAGE_REININ_BP, "rein_bp.html");
    PAGE_MATCHER.put(Pages.PAGE_REININ_CE, "rein_ce.html");
    PAGE_MATCHER.put(Pages.PAGE_REININ_DA, "rein_da.html");
    PAGE_MATCHER.put(Pages.PAGE_REININ_EI, "rein_ei.html");
    PAGE_MATCHER.put(Pages.PAGE_REININ_IR, "rein_ir.html");
    PAGE_MATCHER.put(Pages.PAGE_REININ_IS, "rein_is.html");
    PAGE_MATCHER.put(Pages.PAGE_REININ_LE, "rein_le.html");
    PAGE_MATCHER.put(Pages.PAGE_REININ_PN, "rein_pn.html");
    PAGE_MATCHER.put(Pages.PAGE_REININ_PR, "rein_pr.html");
    PAGE_MATCHER.put(Pages.PAGE_REININ_QD, "rein_qd.html");
    PAGE_MATCHER.put(Pages.PAGE_REININ_RR, "rein_rr.html");
    PAGE_MATCHER.put(Pages.PAGE_REININ_SD, "rein_sd.html");
    PAGE_MATCHER.put(Pages.PAGE_REININ_TS, "rein_ts.html");
    PAGE_MATCHER.put(Pages.PAGE_REININ_UU, "rein_uu.html");
    PAGE_MATCHER.put(Pages.PAGE_REININ_VS, "rein_vs.html");

    // keys are socionic type identifiers
    TYPE_PAGE_MATCHER = new SparseIntArray();
    // Keys 0..15 cover all sixteen type pages, each page once. A type id outside this range falls
    // back to the index page through the default value 0.
    TYPE_PAGE_MATCHER.put(4, Pages.PAGE_TYPE_EIE);
    TYPE_PAGE_MATCHER.put(13, Pages.PAGE_TYPE_EII);
    TYPE_PAGE_MATCHER.put(2, Pages.PAGE_TYPE_ESE);
    TYPE_PAGE_MATCHER.put(11, Pages.PAGE_TYPE_ESI);
    TYPE_PAGE_MATCHER.put(14, Pages.PAGE_TYPE_IEE);
    TYPE_PAGE_MATCHER.put(7, Pages.PAGE_TYPE_IEI);
    TYPE_PAGE_MATCHER.put(0, Pages.PAGE_TYPE_ILE);
    TYPE_PAGE_MATCHER.put(9, Pages.PAGE_TYPE_ILI);
    TYPE_PAGE_MATCHER.put(10, Pages.PAGE_TYPE_LIE);
    TYPE_PAGE_MATCHER.put(3, Pages.PAGE_TYPE_LII);
    TYPE_PAGE_MATCHER.put(12, Pages.PAGE_TYPE_LSE);
    TYPE_PAGE_MATCHER.put(5, Pages.PAGE_TYPE_LSI);
    TYPE_PAGE_MATCHER.put(8, Pages.PAGE_TYPE_SEE);
    TYPE_PAGE_MATCHER.put(1, Pages.PAGE_TYPE_SEI);
    TYPE_PAGE_MATCHER.put(6, Pages.PAGE_TYPE_SLE);
    TYPE_PAGE_MATCHER.put(15, Pages.PAGE_TYPE_SLI);

    // keys are relation identifiers
    RELATIONS_PAGE_MATCHER = new SparseIntArray();
    // Sixteen relation ids map onto fourteen pages. Two pairs share a page, so the mapping cannot
    // be inverted.
    RELATIONS_PAGE_MATCHER.put(0, Pages.PAGE_RELATIONS_DUAL);
    RELATIONS_PAGE_MATCHER.put(1, Pages.PAGE_RELATIONS_EQUAL);
    RELATIONS_PAGE_MATCHER.put(2, Pages.PAGE_RELATIONS_ACTIVATION);
    RELATIONS_PAGE_MATCHER.put(3, Pages.PAGE_RELATIONS_MIRROR);
    RELATIONS_PAGE_MATCHER.put(4, Pages.PAGE_RELATIONS_SEMIDUAL);
    RELATIONS_PAGE_MATCHER.put(5, Pages.PAGE_RELATIONS_MIRAGE);
    RELATIONS_PAGE_MATCHER.put(6, Pages.PAGE_RELATIONS_RELATIVES);
    RELATIONS_PAGE_MATCHER.put(7, Pages.PAGE_RELATIONS_ORDER);
    // Shares the order page with id 7.
    RELATIONS_PAGE_MATCHER.put(8, Pages.PAGE_RELATIONS_ORDER);
    RELATIONS_PAGE_MATCHER.put(9, Pages.PAGE_RELATIONS_OPPOSITE);
    RELATIONS_PAGE_MATCHER.put(10, Pages.PAGE_RELATIONS_QUASIEQUAL);
    RELATIONS_PAGE_MATCHER.put(11, Pages.PAGE_RELATIONS_BUSINESS);
    RELATIONS_PAGE_MATCHER.put(12, Pages.PAGE_RELATIONS_SUPEREGO);
    RELATIONS_PAGE_MATCHER.put(13, Pages.PAGE_RELATIONS_CONFLICT);
    RELATIONS_PAGE_MATCHER.put(14, Pages.PAGE_RELATIONS_REVISION);
    // Shares the revision page with id 14.
    RELATIONS_PAGE_MATCHER.put(15, Pages.PAGE_RELATIONS_REVISION);

    // keys are Reinin model type identifiers
    REININ_PAGE_MATCHER = new SparseIntArray();
    // The Reinin intro page is not mapped here; it is reachable only through
    // getPageUrl(Pages.PAGE_REININ_INTRO).
    REININ_PAGE_MATCHER.put(0, Pages.PAGE_REININ_LE);
    REININ_PAGE_MATCHER.put(1, Pages.PAGE_REININ_IS);
    REININ_PAGE_MATCHER.put(2, Pages.PAGE_REININ_EI);
    REININ_PAGE_MATCHER.put(3, Pages.PAGE_REININ_IR);
    REININ_PAGE_MATCHER.put(4, Pages.PAGE_REININ_DA);
    REININ_PAGE_MATCHER.put(5, Pages.PAGE_REININ_UU);
    REININ_PAGE_MATCHER.put(6, Pages.PAGE_REININ_BP);
    REININ_PAGE_MATCHER.put(7, Pages.PAGE_REININ_CE);
    REININ_PAGE_MATCHER.put(8, Pages.PAGE_REININ_TS);
    REININ_PAGE_MATCHER.put(9, Pages.PAGE_REININ_SD);
    REININ_PAGE_MATCHER.put(10, Pages.PAGE_REININ_PN);
    REININ_PAGE_MATCHER.put(11, Pages.PAGE_REININ_PR);
    REININ_PAGE_MATCHER.put(12, Pages.PAGE_REININ_VS);
    REININ_PAGE_MATCHER.put(13, Pages.PAGE_REININ_RR);
    REININ_PAGE_MATCHER.put(14, Pages.PAGE_REININ_QD);

    // The high byte of a section id names its group (0x5 model A, 0x6 quadra, 0x7 functions, 0x8
    // type) and the low byte names the item. This keeps keys unique across groups even where
    // fragment names repeat. Example: SECTION_TYPE_F3 = 0x802 gives group 0x8 and item 2, which
    // becomes "f3".
    SECTION_MATCHER = new SparseArray<>();
    // SECTION_FUNCS_BL equals 0x700, which is also the value of the private SECTION_FUNCS group
    // base. Black functions take even low bytes and white functions take odd ones.
    SECTION_MATCHER.put(Sections.SECTION_FUNCS_BL, "bl");
    SECTION_MATCHER.put(Sections.SECTION_FUNCS_WL, "wl");
    SECTION_MATCHER.put(Sections.SECTION_FUNCS_BI, "bi");
    SECTION_MATCHER.put(Sections.SECTION_FUNCS_WI, "wi");
    SECTION_MATCHER.put(Sections.SECTION_FUNCS_BS, "bs");
    SECTION_MATCHER.put(Sections.SECTION_FUNCS_WS, "ws");
    SECTION_MATCHER.put(Sections.SECTION_FUNCS_BE, "be");
    SECTION_MATCHER.put(Sections.SECTION_FUNCS_WE, "we");
    SECTION_MATCHER.put(Sections.SECTION_TYPE_F1, "f1");
    SECTION_MATCHER.put(Sections.SECTION_TYPE_F2, "f2");
    SECTION_MATCHER.put(Sections.SECTION_TYPE_F3, "f3");
    SECTION_MATCHER.put(Sections.SECTION_TYPE_F4, "f4");
    SECTION_MATCHER.put(Sections.SECTION_TYPE_F5, "f5");
    SECTION_MATCHER.put(Sections.SECTION_TYPE_F6, "f6");
    SECTION_MATCHER.put(Sections.SECTION_TYPE_F7, "f7");
    SECTION_MATCHER.put(Sections.SECTION_TYPE_F8, "f8");
    // The fragment names repeat those of the type page sections, so the page file alone decides
    // where the anchor is looked up.
    SECTION_MATCHER.put(Sections.SECTION_MODELA_FUNCS_F1, "f1");
    SECTION_MATCHER.put(Sections.SECTION_MODELA_FUNCS_F2, "f2");
    SECTION_MATCHER.put(Sections.SECTION_MODELA_FUNCS_F3, "f3");
    SECTION_MATCHER.put(Sections.SECTION_MODELA_FUNCS_F4, "f4");
    SECTION_MATCHER.put(Sections.SECTION_MODELA_FUNCS_F5, "f5");
    SECTION_MATCHER.put(Sections.SECTION_MODELA_FUNCS_F6, "f6");
    SECTION_MATCHER.put(Sections.SECTION_MODELA_FUNCS_F7, "f7");
    SECTION_MATCHER.put(Sections.SECTION_MODELA_FUNCS_F8, "f8");
    SECTION_MATCHER.put(Sections.SECTION_QUADRA_ALPHA, "alpha");
    SECTION_MATCHER.put(Sections.SECTION_QUADRA_BETA, "beta");
    SECTION_MATCHER.put(Sections.SECTION_QUADRA_GAMMA, "gamma");
    SECTION_MATCHER.put(Sections.SECTION_QUADRA_DELTA, "delta");
  }
}
