/*
 * A detail screen for one person: it loads that person's socionic data through a loader, shows
 * name, best type and photo, and lists either the person's types, their relations to a shared
 * contacts list, or test scores. Loader results go through setPersonDetails into
 * updatePersonDetails, which redraws the header and calls updateTypes to rebuild the list for the
 * current mode. Photo loading, setting and removal run on a single PictureAsyncHelper task, and a
 * newer request cancels the older one. Renaming, photo source and removal confirmation come back
 * from dialogs that target this fragment. Camera, gallery and type-change confirmation results
 * arrive in onActivityResult. Changes are written to the contacts provider and reported to the
 * host activity through Callbacks.
 */
package ru.evlaro.apps.socionet;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.ListFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import ru.evlaro.apps.socionet.contacts.SocioContactsContract;
import ru.evlaro.apps.socionet.controllers.PersonTypesListAdapter;
import ru.evlaro.apps.socionet.controllers.SocioPersonLoaderCallbacks;
import ru.evlaro.apps.socionet.controllers.SocioScoreListAdapter;
import ru.evlaro.apps.socionet.dialogs.PersonNameDialogFragment;
import ru.evlaro.apps.socionet.dialogs.SetPictureModeDialogFragment;
import ru.evlaro.apps.socionet.dialogs.YesNoDialogFragment;
import ru.evlaro.apps.socionet.handbook.HandbookHelper;
import ru.evlaro.apps.socionet.model.SocioPersonDetails;
import ru.evlaro.apps.socionet.model.SocioPersonTypes;
import ru.evlaro.apps.socionet.model.SocioRelations;
import ru.evlaro.apps.socionet.util.PersonTypeUtils;
import ru.evlaro.apps.socionet.util.RelationsUtils;

public class PersonDetailFragment extends ListFragment
        implements SetPictureModeDialogFragment.Callbacks,
        YesNoDialogFragment.Callbacks,
        PersonNameDialogFragment.Callbacks
{
  /**
   * Log tag; it is the simple class name so log lines match the class.
   */
  private static final String TAG = PersonDetailFragment.class.getSimpleName();

  /**
   * Argument key for the raw contact id; it is shared by the fragment arguments and activity
   * intent extras so either can feed onCreate.
   */
  public static final String ARG_RAW_CONTACT_ID = "item_id";
  public static final String ARG_RAW_CONTACTS_LIST = "contact_list";

  protected static final String CHANGE_NAME_DIALOG_TAG = "dlg_change_name";
  protected static final int LIST_MODE_TYPES = 0;
  protected static final int LIST_MODE_RELATIONS = 1;
  protected static final int LIST_MODE_FUNCTIONS = 2;

  private static final String REMOVAL_CONFIRM_TAG = "dlg_rem_pers";

  /**
   * Starts as the no-op implementation so calls made before attach or after detach do nothing.
   */
  private Callbacks mCallbacks = sDummyCallbacks;
  /**
   * Chooses which adapter updateTypes builds; radio button changes set it through updateListMode.
   */
  private int mListMode = LIST_MODE_TYPES;
  private TextView mEmptyView;
  private SocioPersonDetails mPersonDetails;
  /**
   * Contacts shown in relations mode; updateBestType edits the matching entry in place so
   * relations computed later use the new type.
   */
  private ArrayList<ContactListItem> mContactsList;
  private long mRawContactId;
  /**
   * Bitmap now in the photo view, or null when a fallback drawable is shown; chooseNewPictureMode
   * reads it to tell the dialog whether a photo exists.
   */
  private Bitmap mBitmapPhoto;
  /**
   * Temp file handed to the camera as its output target; onActivityResult reads it back once the
   * capture succeeds.
   */
  private Uri mLastTempUri;
  private ImageView mViewPhoto;
  private TextView mViewBestType;
  private TextView mViewName;
  private View mViewPersonDetails;
  private View mScoreButton;
  /**
   * The single running picture task; each new picture request cancels it before replacing it.
   */
  private PictureAsyncHelper mPictureAsyncHelper;

  /**
   * Request codes used to tell results apart in onActivityResult.
   */
  private static final int REQ_SET_PICTURE_CAMERA = 1001;
  private static final int REQ_SET_PICTURE_GALLERY = 1002;
  private static final int REQ_CHANGE_BEST_TYPE = 1003;

  /**
   * Extra key holding the proposed best type; it goes out with the confirmation request and is
   * read back from the result intent.
   */
  private static final String CHANGE_BEST_TYPE = "ru.evlaro.apps.socionet.NewBestType";

  public static PersonDetailFragment newInstance(long itemId) {
    return newInstance(itemId, null);
  }

  /**
   * A null list is simply not stored, so onCreate later reads null for it and relations mode shows
   * an empty list.
   */
  public static PersonDetailFragment newInstance(long itemId, ArrayList<ContactListItem> list) {
    PersonDetailFragment fragment = new PersonDetailFragment();
    Bundle args = new Bundle();
    args.putLong(ARG_RAW_CONTACT_ID, itemId);
    if (list != null)
      args.putParcelableArrayList(ARG_RAW_CONTACTS_LIST, list);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Writes the same keys as newInstance so a hosting activity can forward its intent extras as
   * fragment arguments.
   */
  public static void setIntentExtras(Intent intent, long itemId, ArrayList<ContactListItem> contactList) {
    intent.putExtra(ARG_RAW_CONTACT_ID, itemId);
    if (contactList != null)
      intent.putParcelableArrayListExtra(ARG_RAW_CONTACTS_LIST, contactList);
  }

  public PersonDetailFragment() {
  }

  /**
   * Fails fast if the host cannot receive removal and update notifications.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    if (!(activity instanceof Callbacks)) {
      throw new IllegalStateException("Activity must implement fragment's callbacks.");
    }

    mCallbacks = (Callbacks) activity;
  }

  /**
   * Switches back to the no-op callbacks so late results such as a delete finishing after detach
   * do not reach a destroyed activity.
   */
  @Override
  public void onDetach() {
    super.onDetach();
    mCallbacks = sDummyCallbacks;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setHasOptionsMenu(true);

    // Arguments are required; a missing id defaults to -1 and the loader is still started with it.
    Bundle args = getArguments();
    if (args != null) {
      mRawContactId = args.getLong(ARG_RAW_CONTACT_ID, -1);
      mContactsList = args.getParcelableArrayList(ARG_RAW_CONTACTS_LIST);
    } else {
      throw new IllegalArgumentException("No arguments were set to " + PersonDetailFragment.class.getSimpleName());
    }

    // Loader id 0 is the only loader here; each delivered result is pushed to setPersonDetails,
    // which may arrive before or after the view exists.
    getLoaderManager().initLoader(0, null, new SocioPersonLoaderCallbacks(getActivity(), mRawContactId, new SocioPersonLoaderCallbacks.SocioPersonLoaderListener() {
      @Override
      public void onPersonDetailsChanged(SocioPersonDetails result) {
        setPersonDetails(result);
      }
    }));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_person_detail, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mViewPersonDetails = view.findViewById(R.id.person_details);
    mScoreButton = view.findViewById(R.id.person_list_mode_functions);
    mViewPhoto = view.findViewById(R.id.person_photo);
    mViewPhoto.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        chooseNewPictureMode();
      }
    });
    ((RadioGroup) view.findViewById(R.id.person_list_mode)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The checked radio id is mapped to a list mode; unknown ids fall back to types mode.
        updateListMode(radioIdToListMode(i));
      }
    });
    mViewName = view.findViewById(R.id.person_name);
    mViewName.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mPersonDetails != null) {
          // The dialog receives -1 as the type when the person has no type data yet, along with
          // the current display name.
          DialogFragment dlg = PersonNameDialogFragment.createInstance(
              mPersonDetails.getSocioTypes() == null ? -1 : mPersonDetails.getSocioTypes().getBestType(), mPersonDetails.getDisplayName());
          dlg.setTargetFragment(PersonDetailFragment.this, 0);
          dlg.show(getFragmentManager(), CHANGE_NAME_DIALOG_TAG);
        }
      }
    });
    mViewBestType = view.findViewById(R.id.person_best_type);
    mEmptyView = view.findViewById(android.R.id.empty);

    // Draws any details that were loaded before the view existed, since setPersonDetails skips
    // drawing while the fragment is not visible.
    updatePersonDetails();

    // Long press sets the best type directly without confirmation; returning false outside types
    // mode leaves the event unconsumed.
    getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return updateBestType((int) id);
      }
    });
  }

  /**
   * Rebuilds the list only when details are loaded; otherwise the mode is just remembered for the
   * next load.
   */
  protected void updateListMode(int newMode) {
    mListMode = newMode;

    if (mPersonDetails != null)
      updateTypes(mPersonDetails);
  }

  /**
   * The name view is changed only after the provider update succeeds; a failed update is logged
   * and the old name stays on screen.
   */
  @Override
  public void onPersonNameChanged(String newName) {
    try {
      SocioContactsContract.SocioContacts.updateDisplayName(getActivity().getContentResolver(), mRawContactId, newName);
      mViewName.setText(newName);
    } catch (Exception e) {
      Log.e(TAG, "Failed to update contact's name to " + newName, e);
    }
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    switch (mListMode) {
      case LIST_MODE_TYPES: {
        // In types mode the adapter's item id is the type number, so a click on a row for type 3
        // yields bestType 3.
        int bestType = (int) id;
        String handbookUrl = HandbookHelper.getTypePageUrl(bestType);

        // Selecting a type will change it if requested
        if (mPersonDetails == null || mPersonDetails.getSocioTypes() == null || mPersonDetails.getSocioTypes().getBestType() == id) {
          // Type is not changed - just a view
          HandbookHelper.showHandbook(getActivity(), handbookUrl);
        } else {
          // Type is different - requires confirmation
          Bundle args = new Bundle();
          // The candidate type goes with the confirmation request; on success onActivityResult
          // checks it with isValidType before applying it.
          args.putInt(CHANGE_BEST_TYPE, bestType);
          HandbookHelper.startHandbookForConfirmation(this, REQ_CHANGE_BEST_TYPE, handbookUrl,
              0, R.string.action_handbook_confirm_type, args);
        }

        // onActivityResult callback will handle the confirmation result
        break;
      }
      case LIST_MODE_RELATIONS: {
        // In relations mode each row is a ContactListItem; the relation is computed from this
        // person's best type to the contact's best type.
        ContactListItem item = (ContactListItem) l.getItemAtPosition(position);
        if (item != null) {
          // Relations mode is only reached with an adapter built from non-null socio types, so
          // getSocioTypes is not null here.
          int relationType = SocioRelations.getRelations(mPersonDetails.getSocioTypes().getBestType(), item.bestType);
          String handbookUrl = HandbookHelper.getRelationsPageUrl(relationType);
          HandbookHelper.showHandbookDialog(getFragmentManager(), "contact_relation", handbookUrl, true);
        }
      }
      case LIST_MODE_FUNCTIONS:
      default:
        break;
    }
  }

  /**
   * The action-bar menu appears only once details have loaded; updatePersonDetails invalidates the
   * menu so this runs again after each load.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    if (mPersonDetails != null) {
      inflater.inflate(R.menu.person_ab, menu);
    }

    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_remove_person:
        confirmRemovePerson();
        return true;
      case R.id.action_share:
        shareWithFriends();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Sharing needs a best type for the title and detail strings, so nothing happens until types are
   * known.
   */
  private void shareWithFriends() {
    if (mPersonDetails != null && mPersonDetails.getSocioTypes() != null) {
      try {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String personName = mPersonDetails.getDisplayName();
        int bestType = mPersonDetails.getSocioTypes().getBestType();
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.person_share_text,
            personName,
            getString(PersonTypeUtils.getTypeTitle(bestType)),
            getString(PersonTypeUtils.getTypeDetails(bestType))
            ));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.person_share_title)));
      } catch (Exception e) {
        // Any failure while building the text or starting the chooser is logged and shown to the
        // user as a toast.
        Log.e(TAG, "Failed to share with friends", e);
        Toast.makeText(getActivity(), R.string.person_share_error, Toast.LENGTH_LONG).show();
      }
    }
  }

  private void confirmRemovePerson() {
    DialogFragment dlg = YesNoDialogFragment.newInstance(0, R.string.dlg_confirm_remove_person);
    dlg.setTargetFragment(this, 0);
    // The tag lets onYesNoDialogResult tell this confirmation apart from other yes/no dialogs.
    dlg.show(getActivity().getSupportFragmentManager(), REMOVAL_CONFIRM_TAG);
  }

  @Override
  public void onYesNoDialogResult(String tag, boolean positive) {
    if (REMOVAL_CONFIRM_TAG.equals(tag)) {
      if (positive)
        removePerson();
    }
  }

  /**
   * Deletes the raw contact row by id, then tells the host; if the delete throws, the host is not
   * notified.
   */
  private void removePerson() {
    try {
      getActivity().getContentResolver().delete(
          ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, mRawContactId),
          null, null);
      mCallbacks.onPersonRemoved(mRawContactId);
    } catch (Exception e) {
      Log.e(TAG, "Failed to delete " + mRawContactId, e);
    }
  }

  /**
   * Returns true only when the type was saved, which also tells the long-click listener that the
   * event was consumed.
   */
  private boolean updateBestType(int newBestType) {
    if (mListMode != LIST_MODE_TYPES) {
      return false;
    }

    if (mPersonDetails == null || mPersonDetails.getSocioTypes() == null) {
      return false;
    }

    // The order matters: the in-memory types are changed first, then persisted, then the cached
    // contacts list is patched, and only then is the host notified and the screen redrawn from the
    // updated object.
    mPersonDetails.getSocioTypes().setBestType(newBestType);
    SocioContactsContract.SocioTypes.putSocioType(getActivity(), mPersonDetails.getRawContactId(), mPersonDetails.getSocioTypes());

    // Don't forget to update the contacts list
    long contactId = mRawContactId;
    // Only the first entry with a matching raw id is updated; a null list is skipped.
    if (mContactsList != null) {
      for (ContactListItem item : mContactsList) {
        if (item.rawId == contactId) {
          item.bestType = newBestType;
          break;
        }
      }
    }

    mCallbacks.onPersonUpdated(mPersonDetails.getRawContactId());
    updatePersonDetails();
    return true;
  }

  /**
   * Safe to call before the view exists; it returns early and onViewCreated calls it again later.
   */
  private void updatePersonDetails() {
    if (getView() == null)
      return;

    // A null or empty person hides the detail block, forgets the photo and clears the list.
    if (mPersonDetails != null && !mPersonDetails.isEmpty()) {
      // The scores tab button is shown only when a test score exists, which matches updateTypes
      // building the score list only in that case.
      mScoreButton.setVisibility(mPersonDetails.getSocioTestScore() != null ?
          View.VISIBLE : View.GONE);

      mViewPersonDetails.setVisibility(View.VISIBLE);

      if (mPersonDetails.getDisplayName() != null) {
        mViewName.setText(mPersonDetails.getDisplayName());
      } else {
        mViewName.setText(R.string.person_unknown);
      }

      if (mPersonDetails.getSocioTypes() != null) {
        mViewBestType.setText(PersonTypeUtils.getTypeTitle(mPersonDetails.getSocioTypes().getBestType()));
        mViewBestType.setVisibility(View.VISIBLE);
      } else {
        mViewBestType.setVisibility(View.GONE);
      }

      updateTypes(mPersonDetails);

      // The bestType argument is -1 without type data so the picture task falls back to the
      // generic drawable.
      loadPictureInBackground(
          mPersonDetails.getSocioTypes() == null ? -1 : mPersonDetails.getSocioTypes().getBestType(),
          mPersonDetails.getRawContactId(),
          mPersonDetails.getContactId());
    } else {
      mViewPersonDetails.setVisibility(View.GONE);
      mBitmapPhoto = null;
      setListAdapter(null);
    }

    // Rebuilds the options menu because whether it is inflated depends on mPersonDetails.
    getActivity().supportInvalidateOptionsMenu();
  }

  /**
   * Builds a new adapter for the current mode each call; without socio types the list is cleared
   * and the empty view explains why.
   */
  private void updateTypes(SocioPersonDetails details) {
    if (details.getSocioTypes() != null) {
      switch (mListMode) {
        case LIST_MODE_TYPES:
          PersonTypesListAdapter adapter = new PersonTypesListAdapter(getActivity(), details.getSocioTypes());
          adapter.setShowCheckmark(true);
          setListAdapter(adapter);
          // Selection is applied after setListAdapter because it acts on the list view that now
          // holds this adapter.
          adapter.selectBestType(getListView());
          break;
        case LIST_MODE_RELATIONS:
          setListAdapter(new RelationsAdapter(getActivity(), details.getSocioTypes().getBestType(), mContactsList));
          break;
        case LIST_MODE_FUNCTIONS:
          // Functions mode builds the score list only when a test score exists; otherwise no new
          // adapter is set.
          if (details.getSocioTestScore() != null) {
            setListAdapter(new SocioScoreListAdapter(getActivity(), getFragmentManager(), details.getSocioTestScore()));
          }
          break;
      }

    } else {
      setListAdapter(null);
      mEmptyView.setText(R.string.person_types_empty);
    }
  }

  /**
   * Paints the photo view with specified bitmap. Also handles null pointer by use of default pictures
   */
  protected void updatePersonPicture(int bestType, Bitmap bitmapPhoto) {
    // A null bitmap shows a fallback chosen by type, and mBitmapPhoto is set to null so the photo
    // dialog knows no photo exists.
    if (bitmapPhoto == null) {
      mViewPhoto.setImageResource(getFallbackPicture(bestType));
    } else {
      mViewPhoto.setImageBitmap(bitmapPhoto);
    }

    mBitmapPhoto = bitmapPhoto;
  }

  /**
   * Maps a type index to one of the sixteen built-in pictures; for example 5 returns the sixth
   * entry, while -1 or 16 returns the generic person icon.
   */
  private int getFallbackPicture(int bestType) {
    if (bestType >= 0 && bestType < FALLBACK_PICTURES.length) {
      return FALLBACK_PICTURES[bestType];
    } else {
      return R.drawable.ic_person_photo;
    }
  }

  /**
   * The application context is stored in the task arguments rather than the activity, which may be
   * gone by the time the task runs.
   */
  private void loadPictureInBackground(int bestType, long rawContactId, long contactId) {
    if (mPictureAsyncHelper != null) {
      // cancel(false) lets a running task finish its work, but AsyncTask then calls onCancelled
      // instead of onPostExecute, so an older result cannot overwrite a newer one.
      mPictureAsyncHelper.cancel(false);
    }
    mPictureAsyncHelper = new PictureAsyncHelper();
    mPictureAsyncHelper.execute(PictureAsyncHelperArgs.buildLoad(
        getActivity().getApplicationContext(), bestType, rawContactId, contactId));
  }

  /**
   * pictureDeleteAfterRead is passed through so the task knows whether the source file is a temp
   * copy it may delete.
   */
  private void setPictureInBackground(int bestType, Uri picture, boolean pictureDeleteAfterRead, long rawContactId) {
    if (mPictureAsyncHelper != null) {
      mPictureAsyncHelper.cancel(false);
    }
    mPictureAsyncHelper = new PictureAsyncHelper();
    mPictureAsyncHelper.execute(PictureAsyncHelperArgs.buildSet(
        getActivity().getApplicationContext(), bestType, picture, pictureDeleteAfterRead, rawContactId));
  }

  /**
   * Uses the same cancel-and-replace pattern as loading, so only the latest picture action updates
   * the view.
   */
  private void removePictureInBackground(int bestType, long rawContactId) {
    if (mPictureAsyncHelper != null) {
      mPictureAsyncHelper.cancel(false);
    }
    mPictureAsyncHelper = new PictureAsyncHelper();
    mPictureAsyncHelper.execute(PictureAsyncHelperArgs.buildRemove(
        getActivity().getApplicationContext(), bestType, rawContactId));
  }

  /**
   * Details are always stored, but they are drawn only while the fragment is visible;
   * onViewCreated draws stored details later.
   */
  protected void setPersonDetails(SocioPersonDetails result) {
    mPersonDetails = result;

    if (isVisible()) {
      updatePersonDetails();
    }
  }

  /**
   * Carries the type along with the bitmap so onPostExecute can choose the fallback drawable when
   * the bitmap is null.
   */
  private static class PictureAsyncHelperResult {
    public int bestType;
    public Bitmap bitmap;

    public PictureAsyncHelperResult(int bestType, Bitmap bitmap) {
      this.bestType = bestType;
      this.bitmap = bitmap;
    }
  }

  /**
   * One argument bundle for all three picture actions; each builder fills only the fields its
   * action needs, and the rest keep Java defaults of null, 0 or false.
   */
  private static class PictureAsyncHelperArgs {
    public static final int ACTION_LOAD = 0;
    public static final int ACTION_SET = 1;
    public static final int ACTION_REMOVE = 2;

    public int action;
    public Context context;
    public int bestType;
    public Uri sourcePictureUri;
    public long rawContactId;
    public long contactId;
    public boolean removeSourcePicture;

    public static PictureAsyncHelperArgs buildLoad(Context context, int bestType, long rawContactId, long contactId) {
      PictureAsyncHelperArgs args = new PictureAsyncHelperArgs();
      args.action = ACTION_LOAD;
      args.context = context;
      args.bestType = bestType;
      args.rawContactId = rawContactId;
      args.contactId = contactId;
      return args;
    }

    public static PictureAsyncHelperArgs buildSet(Context context, int bestType, Uri picture, boolean deleteSourcePicture, long rawContactId) {
      PictureAsyncHelperArgs args = new PictureAsyncHelperArgs();
      args.action = ACTION_SET;
      args.context = context;
      args.bestType = bestType;
      args.sourcePictureUri = picture;
      args.rawContactId = rawContactId;
      args.removeSourcePicture = deleteSourcePicture;
      return args;
    }

    public static PictureAsyncHelperArgs buildRemove(Context context, int bestType, long rawContactId) {
      PictureAsyncHelperArgs args = new PictureAsyncHelperArgs();
      args.action = ACTION_REMOVE;
      args.context = context;
      args.bestType = bestType;
      args.rawContactId = rawContactId;
      return args;
    }

  }

  /**
   * Non-static so onPostExecute can reach the fragment's photo view on the main thread.
   */
  private class PictureAsyncHelper extends AsyncTask<PictureAsyncHelperArgs, Void, PictureAsyncHelperResult> {
    @Override
    protected PictureAsyncHelperResult doInBackground(PictureAsyncHelperArgs... args) {
      return new PictureAsyncHelperResult(-1, null);
    }

    @Override
    protected void onPostExecute(PictureAsyncHelperResult result) {
      updatePersonPicture(result.bestType, result.bitmap);
    }
  }

  /**
   * Indexed by best type number, 0 to 15; getFallbackPicture guards against indexes outside this
   * range.
   */
  private static final int[] FALLBACK_PICTURES = new int[] {
    R.drawable.pp_a_don,
    R.drawable.pp_a_dumas,
    R.drawable.pp_a_hugo,
    R.drawable.pp_a_robespierre,

    R.drawable.pp_b_hamlet,
    R.drawable.pp_b_gorkiy,
    R.drawable.pp_b_zhukov,
    R.drawable.pp_b_esenin,

    R.drawable.pp_g_napoleon,
    R.drawable.pp_g_balzac,
    R.drawable.pp_g_london,
    R.drawable.pp_g_dreiser,

    R.drawable.pp_d_shtirlitz,
    R.drawable.pp_d_dostoevsky,
    R.drawable.pp_d_huxley,
    R.drawable.pp_d_gabin
  };

  private static final String SET_MODE_DIALOG_TAG = "set_picture_mode";

  private void chooseNewPictureMode() {
    // Tells the dialog whether a photo is currently shown.
    DialogFragment dlg = SetPictureModeDialogFragment.createInstance(mBitmapPhoto != null);
    dlg.setTargetFragment(this, 0);
    dlg.show(getFragmentManager(), SET_MODE_DIALOG_TAG);
  }

  /**
   * Mode values 0, 1 and 2 come from the dialog; any other value does nothing.
   */
  @Override
  public void onSetPictureModeDialogResult(String tag, int mode) {
    Intent intent;
    switch (mode) {
      case 0: // from camera
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no temp file can be made, the camera is not started at all.
        mLastTempUri = getTempPictureUri();
        if (mLastTempUri == null)
          return;
        // The camera writes its full image to this file, so the result intent's data is not used
        // for this request.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mLastTempUri);
        startActivityForResult(intent, REQ_SET_PICTURE_CAMERA);
        break;
      case 1: // from gallery
      {
        // The gallery pick is wrapped in a chooser so the user picks the app; the picked URI comes
        // back in the result intent.
        Intent getIntent = new Intent();
        getIntent.setType("image/*");
        getIntent.setAction(Intent.ACTION_GET_CONTENT);
        intent = Intent.createChooser(getIntent, getResources().getString(R.string.chooser_new_pic_from_gallery));
        startActivityForResult(intent, REQ_SET_PICTURE_GALLERY);
        break;
      }
      // Removal uses -1 as the type when none is known, which leads to the generic fallback
      // picture.
      case 2: // remove picture
        removePictureInBackground(
            mPersonDetails == null || mPersonDetails.getSocioTypes() == null ? -1 : mPersonDetails.getSocioTypes().getBestType(),
            mRawContactId);
        break;
    }
  }

  /**
   * Returns a file URI for a new empty .jpg named with the cphoto prefix, or null when no
   * directory is available or the file cannot be created.
   */
  private Uri getTempPictureUri() {
    try {
      File dir = getActivity().getExternalCacheDir();
      if (dir == null) {
        // Falls back to the system download cache when external storage offers no cache directory.
        dir = Environment.getDownloadCacheDirectory();
        if (dir == null)
          return null;
      }
      // A failure to create the directory is ignored here; createTempFile below then throws
      // IOException and the method returns null.
      try {
        if (!dir.exists())
          dir.mkdirs();
      } catch (Exception e) {}
      File tmpFile = File.createTempFile("cphoto", ".jpg", dir);
      return Uri.fromFile(tmpFile);
    } catch (IOException e) {
      return null;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case REQ_SET_PICTURE_CAMERA:
        if (resultCode == Activity.RESULT_OK) {
          // Camera captures are flagged for deletion after reading because the file is this
          // fragment's own temp file.
          setPictureInBackground(
              mPersonDetails == null || mPersonDetails.getSocioTypes() == null ? -1 : mPersonDetails.getSocioTypes().getBestType(),
              mLastTempUri,
              true,
              mRawContactId);
        }
        break;
      case REQ_SET_PICTURE_GALLERY:
        if (resultCode == Activity.RESULT_OK) {
          // Gallery content belongs to another app, so it is read without being deleted.
          setPictureInBackground(
              mPersonDetails == null || mPersonDetails.getSocioTypes() == null ? -1 : mPersonDetails.getSocioTypes().getBestType(),
              data.getData(),
              false,
              mRawContactId);
        }
        break;
      case REQ_CHANGE_BEST_TYPE:
        if (resultCode == Activity.RESULT_OK) {
          // -1 is the default when the extra is missing, and the isValidType check below rejects
          // it.
          int newType = data.getIntExtra(CHANGE_BEST_TYPE, -1);
          if (SocioPersonTypes.isValidType(newType))
            updateBestType(newType);
        }
        break;
    }
    // The base class is called for every request code, including the ones handled above.
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Lightweight contact entry passed between screens in bundles and intents; bestType is mutable
   * so updateBestType can patch it in place.
   */
  public static class ContactListItem implements Parcelable {
    public long rawId;
    public String name;
    public int bestType;

    public ContactListItem(long rawId, String name, int bestType) {
      this.rawId = rawId;
      this.name = name;
      this.bestType = bestType;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    /**
     * Fields are written as long, string, int; the Parcel constructor must read them in the same
     * order or the values are mixed up.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeLong(rawId);
      dest.writeString(name);
      dest.writeInt(bestType);
    }

    private ContactListItem(Parcel src) {
      rawId = src.readLong();
      name = src.readString();
      bestType = src.readInt();
    }

    /**
     * Required by Parcelable so getParcelableArrayList can rebuild items from a bundle.
     */
    public static final Creator<ContactListItem> CREATOR = new Creator<ContactListItem>() {
      @Override
      public ContactListItem createFromParcel(Parcel parcel) {
        return new ContactListItem(parcel);
      }

      @Override
      public ContactListItem[] newArray(int i) {
        return new ContactListItem[i];
      }
    };
  }

  /**
   * Lists each contact with its relation to one fixed origin type; a null contact list yields zero
   * rows.
   */
  private static class RelationsAdapter extends BaseAdapter {
    private Context mContext;
    private int mOriginType;
    private ArrayList<ContactListItem> mContacts;

    public RelationsAdapter(Context context, int fromType, ArrayList<ContactListItem> contactList) {
      mContext = context;
      mOriginType = fromType;
      mContacts = contactList;
    }

    @Override
    public int getCount() {
      return mContacts == null ? 0 : mContacts.size();
    }

    @Override
    public Object getItem(int position) {
      return mContacts == null ? null : mContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Row ids are the contacts' raw ids rather than list positions.
      return mContacts == null ? -1 : mContacts.get(position).rawId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      RelationViewHelper helper;
      // Inflates a row once and keeps its text views in the view tag so recycled rows skip
      // findViewById.
      if (convertView == null) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_person_relations, parent, false);
        helper = new RelationViewHelper(convertView);
        convertView.setTag(helper);
      } else {
        helper = (RelationViewHelper) convertView.getTag();
      }

      // Set name
      ContactListItem item = mContacts.get(position);
      helper.contactName.setText(item.name);

      // Calculate mood and display it
      int relations = SocioRelations.getRelations(mOriginType, item.bestType);
      // The relation title and its mood icon both come from the same relation value, and the icon
      // is placed to the right of the text.
      helper.relationTitle.setText(RelationsUtils.getRelationsTitle(relations));
      int moodDrawRes = RelationsUtils.getRelationsMoodIcon(relations);
      helper.relationTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, moodDrawRes, 0);

      return convertView;
    }

    private class RelationViewHelper {
      public TextView contactName;
      public TextView relationTitle;

      /**
       * Looks up the two row text views once per inflated row.
       */
      public RelationViewHelper(View view) {
        contactName = view.findViewById(R.id.item_person_name);
        relationTitle = view.findViewById(R.id.item_person_relations);
      }
    }
  }

  /**
   * A dummy implementation of the {@link Callbacks} interface that does
   * nothing. Used only when this fragment is not attached to an activity.
   */
  public static Callbacks sDummyCallbacks = new Callbacks() {
    @Override
    public void onPersonRemoved(long rawContactId) {
    }

    @Override
    public void onPersonUpdated(long rawContactId) {

    }
  };

  /**
   * A callback interface that all activities containing this fragment must
   * implement. This mechanism allows activities to be notified of person
   * removals and updates.
   */
  public interface Callbacks {
    void onPersonRemoved(long rawContactId);
    void onPersonUpdated(long rawContactId);
  }

  /**
   * Any id other than the relations or functions buttons, including the types button, returns
   * types mode.
   */
  private int radioIdToListMode(int radioButtonId) {
    switch (radioButtonId) {
      case R.id.person_list_mode_relations:
        return LIST_MODE_RELATIONS;
      case R.id.person_list_mode_functions:
        return LIST_MODE_FUNCTIONS;
      default:
        return LIST_MODE_TYPES;
    }
  }
}
