/*
 * Lets the user pick device contacts to invite by email. onCreateView asks for the contacts
 * permission; the load runs in ContactsTaskFragment and comes back by name to onGetMobileContacts,
 * which fills allContacts, caches it in AppDataCache and shows the list. Text typed in the editor
 * reaches onQueryTokenReceived and drives filterContacts, which flags and bolds matching contacts,
 * offers a typed email as a new entry or shows a no-match label. Checking a row (onCheckChanged)
 * or deleting a mention keeps selectedContacts and the editor's mentions in step. The done item
 * splits the selection into invited and skipped emails before the invite request and the result
 * dialog.
 */
package com.garlevio.android.voicestorm.contacts;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.customviews.RichUserEditorView;
import com.garlevio.android.voicestorm.customviews.StyledAlertDialogBuilder;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactPickerFragment extends BaseFragment
		implements TextWatcher, View.OnClickListener, ContactsAdapter.ContactCheckListener, MentionsEditText.MentionWatcher {

	public static final String FRAGMENT_TAG = ContactPickerFragment.class.getName() + ".FRAGMENT_TAG";

	private RecyclerView contactsList;
	private ContactsAdapter adapter;
	private RichUserEditorView editorView;
	/**
	 * Static, so every instance shares one selection. onCreate replaces it with an empty list, and
	 * openInviteFragment later parcels it to InviteContactsFragment.
	 */
	private static List<Contact> selectedContacts;
	private List<Contact> allContacts = new ArrayList();
	private CheckedTextView selectAllBox;
	/**
	 * Static so that onInviteContacts can read the lists the done action built after the
	 * asynchronous invite returns.
	 */
	private static List<String> inviteEmails;
	/**
	 * Emails left out of the invite because their domain is not whitelisted in a non-public
	 * community.
	 */
	private static List<String> skippedEmails;
	private TextView noContactsLabel;
	private TextView noMatchLabel;
	private LinearLayout addEmailLayout;
	private TextView addEmailLabel;
	private LinearLayout headerView;
	/**
	 * Set when the permission is granted while the fragment is not resumed. onResume then starts
	 * the load once and clears the flag.
	 */
	private boolean pendingContactsLoad;
	private ImageView doneSymbol;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedContacts = new ArrayList<>();
        setHasOptionsMenu(true);
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_done, menu);
		getHostActivity().tintToolbarMenu();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem item = menu.findItem(R.id.menu_done);
		Drawable doneIcon = getResources().getDrawable(R.drawable.ic_done_white_selector, null);

		// The done item is enabled only when at least one contact is selected; onCheckChanged
		// calls invalidateOptionsMenu, so this check runs again after each change. mutate() keeps
		// the gray tint from reaching other users of the same drawable resource.
		if (selectedContacts != null && selectedContacts.size() > 0) {
			item.setEnabled(true);
			doneIcon.mutate().clearColorFilter();
		} else {
			item.setEnabled(false);
			doneIcon.mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.primary_gray), PorterDuff.Mode.SRC_ATOP);
		}
		item.setIcon(doneIcon);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		@SuppressWarnings("ConstantConditions")
		View root = inflater.inflate(R.layout.fragment_choose_contacts, container, false);
		// Returning null here leaves the fragment without a view, so no listeners are set up and
		// no contact load starts.
		if (root == null) {
			return null;
		}
		
		this.contactsList = root.findViewById(R.id.contacts_list);
		if (contactsList == null){
			return null;
		}

		this.headerView = root.findViewById(R.id.header_view);
		this.addEmailLayout = root.findViewById(R.id.add_email_layout);
		this.addEmailLabel = root.findViewById(R.id.add_email_label);
		this.noMatchLabel = root.findViewById(R.id.no_match_found);
		this.doneSymbol = root.findViewById(R.id.done_symbol);
		doneSymbol.setColorFilter(VoiceStormApp.getThemeColor());

		int thinnestWidth = Utilities.dpToPx(getActivity(), 1);
		int color = ContextCompat.getColor(getContext(), R.color.container_border);

		RecyclerView.ItemDecoration dividerItemDecoration = new ContactsAdapter.DividerDecoration(thinnestWidth, color);
		contactsList.addItemDecoration(dividerItemDecoration);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		contactsList.setLayoutManager(layoutManager);

		editorView = root.findViewById(R.id.invite_editor_view);
		// Each query token from the editor filters the contacts list rather than producing mention
		// suggestions.
		editorView.setQueryTokenReceiver(this::onQueryTokenReceived);
		editorView.setMentionListener(this);
		editorView.addTextWatcher(this);
		editorView.setHint(R.string.invite_contacts_search_member_hint);

		selectAllBox = root.findViewById(R.id.label_select_all);
		selectAllBox.setTextColor(VoiceStormApp.getThemeColor());
		selectAllBox.setOnClickListener(this::onSelectAllClicked);

		noContactsLabel = root.findViewById(R.id.no_contacts_label);

		// initialize contacts
		requestContactsPermission();

		return root;
	}

	/**
	 * Hides the no-contacts label and filters by the trimmed keywords. It returns an empty list,
	 * so no suggestions are handed back to the editor.
	 */
	private List onQueryTokenReceived(com.linkedin.android.spyglass.tokenization.QueryToken queryToken) {
		noContactsLabel.setVisibility(View.GONE);
		String query = queryToken.getKeywords().trim();
		filterContacts(query);
		return Collections.emptyList();
	}

	private void onSelectAllClicked(View v) {
		// Does nothing until contacts have loaded and an adapter exists. The box is toggled first,
		// so the adapter receives its new state and the label flips between select and unselect.
		if (adapter != null){

			selectAllBox.toggle();
			adapter.setAllChecked(selectAllBox.isChecked());
			selectAllBox.setText(selectAllBox.isChecked()? R.string.contacts_unselect_all: R.string.contacts_select_all);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case R.id.menu_done:

				if (adapter != null) {

					// With nothing selected the item is only disabled again and no request is
					// made.
					if (Utilities.isListEmpty(selectedContacts)) {
						item.setEnabled(false);
					} else {
						inviteEmails = new ArrayList<>();
						skippedEmails = new ArrayList();
						DsApiEnums.RegistrationPrivacyTypeEnum privacyEnum = DsApiSession.getInstance().getPrivateCommunity().getRegistrationPrivacyType();
						// Public communities invite every selected email. Otherwise only
						// whitelisted domains are invited and the rest are skipped, and
						// contact.checked records which way each one went. Example: three selected
						// in a private community with one whitelisted gives one invite and two
						// skipped.
						for (Contact contact : selectedContacts) {
							if (privacyEnum == DsApiEnums.RegistrationPrivacyTypeEnum.Public) {
								inviteEmails.add(contact.email.toString());
								contact.checked = true;
							} else if (Utilities.isWhitelistedEmailDomain(contact.email.toString())){
								inviteEmails.add(contact.email.toString());
								contact.checked = true;
							} else {
								skippedEmails.add(contact.email.toString());
								contact.checked = false;
							}
						}

						// When nothing is left to invite, the request is skipped and the dialog
						// reports zero invited.
						if (!Utilities.isListEmpty(inviteEmails)) {
							inviteContactsConfirmed(inviteEmails);
						} else {
							showInviteResultDialog(inviteEmails, skippedEmails);
						}
					}
				}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void requestContactsPermission() {
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
			== PackageManager.PERMISSION_GRANTED) {

			loadMobileContacts();
		} else {

			// Request code 52 must match the check in onRequestPermissionsResult.
			requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 52);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		// An empty grantResults is ignored, leaving no list and no label. A grant that arrives
		// while the fragment is not resumed is deferred to onResume.
		if (requestCode == 52 && grantResults.length > 0) {

			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (isResumed()) {
					loadMobileContacts();
				} else {
					pendingContactsLoad = true;
				}
			} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

				noContactsLabel.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pendingContactsLoad) {

			loadMobileContacts();
			pendingContactsLoad = false;
		}
	}

	private void loadMobileContacts() {
		// The retained ContactsTaskFragment runs the load and reaches onGetMobileContacts through
		// a callback created from that method's name.
		ContactsTaskFragment.getInstance(getFragmentManager()).startContactsLoad(getActivity(),
			createCallback("onGetMobileContacts"));
	}

	@CallbackKeep
	public void onGetMobileContacts(ContactQueries.ContactsResult result) {
		// A null or empty result only shows the no-contacts label; the list and cache stay
		// untouched.
		if (result.contacts == null || result.contacts.isEmpty()) {

			noContactsLabel.setVisibility(View.VISIBLE);
		} else {

			noContactsLabel.setVisibility(View.GONE);
			applyMobileContacts(result);
		}
	}

	private void applyMobileContacts(ContactQueries.ContactsResult result) {
		if (result != null) {
			// Each MobileContact becomes a Contact, with its photo URI looked up by email. The
			// contacts are appended to allContacts, and the list is stored in AppDataCache, which
			// filterContacts reads for an empty query.
			for (ContactQueries.MobileContact mobileContact : result.contacts) {
				String photoUri = result.photoUris.get(mobileContact.email);

				Contact contact = new Contact(mobileContact, photoUri);
				allContacts.add(contact);
			}
			AppDataCache.setContacts(allContacts);
		}
		// A null query shows the full cached list.
		filterContacts(null);
	}

	@CallbackKeep
	private void inviteContactsConfirmed(List<String> inviteEmails) {
		// Also the retry target handed to handleErrors, so after a failure it is re-entered with
		// the same email list.
		if (inviteEmails != null && !inviteEmails.isEmpty()) {
			ContactsTaskFragment.getInstance(getFragmentManager()).inviteContacts(inviteEmails,
				createCallback("onInviteContacts"));
		}
	}

	@CallbackKeep
	private void onInviteContacts(DsApiResponse<DsApiSuccess> response, List<String> inviteEmails) {
		// Success shows the dialog with the static lists set by the done action. Failure goes to
		// handleErrors with a callback that re-sends the same emails.
		if (DsApiUtils.isSuccessful(response)) {
			showInviteResultDialog(ContactPickerFragment.inviteEmails, ContactPickerFragment.skippedEmails);
		} else {
			handleErrors(true, getResources().getString(R.string.error_default),
				createCallback("inviteContactsConfirmed").withArgs(inviteEmails), new DsApiError[]{response.error});
		}
	}

	private void showInviteResultDialog(List<String> inviteeEmails, List<String> skippedEmails) {
		// The title counts invited emails and the message counts skipped ones. Because the dialog
		// is not cancelable, the user must choose: the positive button opens
		// InviteContactsFragment and the negative one finishes the activity.
		new StyledAlertDialogBuilder(getContext()).setTitle(
				getResources().getQuantityString(R.plurals.contacts_success_message, inviteeEmails.size(), inviteeEmails.size()))
				.setMessage(
						getResources().getQuantityString(R.plurals.contacts_failure_message, skippedEmails.size(), skippedEmails.size()))
				.setPositiveButton(R.string.invite_contacts_positive_button, this::openInviteFragment)
				.setNegativeButton(R.string.invite_contacts_negative_button, this::onInviteResultCancel)
				.setCancelable(false)
				.create()
				.show();
	}

	private void openInviteFragment(DialogInterface dialog, int which) {
		// Passes the whole selection, skipped contacts included, and replaces this fragment in its
		// own container.
		Bundle args = new ResultBundle().putParcelableList(InviteContactsFragment.SELECTED_CONTACTS, (ArrayList)selectedContacts).getBundle();
		InviteContactsFragment fragment = new InviteContactsFragment();
		fragment.setArguments(args);
		getFragmentManager().beginTransaction()
				.replace(getId(), fragment, InviteContactsFragment.FRAGMENT_TAG)
				.commit();
	}

	private void onInviteResultCancel(DialogInterface dialog, int which) {
		getActivity().finish();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void addTypedEmailContact() {
		// Newlines are stripped because Enter in the editor routes here from onTextChanged. Only a
		// valid email becomes a new Contact, and it is selected through onCheckChanged just like a
		// tapped row.
		final String token = editorView.getCurrentTokenString().replace("\n", "");
		if (Utilities.isValidEmail(token)) {
			Contact contact = new Contact(token);
			addEmailLayout.setVisibility(View.GONE);
			onCheckChanged(contact, true);
		}
	}

	private void filterContacts(final String query) {
		List<Contact> matchList = new ArrayList<>();

		// An empty query uses the cached full list. Otherwise updateMatches flags each contact,
		// and only flagged contacts are kept.
		if (TextUtils.isEmpty(query)) {
			matchList = AppDataCache.getContacts();
		} else {
			updateMatches(query);
			for (Contact contact : allContacts) {
				if(contact.flagged){
					matchList.add(contact);
				}
			}
		}

		// With no match and an empty query, nothing changes. If a non-matching query is a valid
		// email, an add-address row replaces the list, and tapping it selects the typed address
		// and redisplays all contacts. Any other non-matching query shows the no-match label with
		// the query.
		if (matchList == null || matchList.isEmpty()) {
			if (!TextUtils.isEmpty(query)) {
				if (Utilities.isValidEmail(query)) {
					addEmailLayout.setVisibility(View.VISIBLE);
					addEmailLabel.setText(R.string.add_address);
					noMatchLabel.setVisibility(View.GONE);
					contactsList.setVisibility(View.GONE);
					headerView.setVisibility(View.GONE);
					addEmailLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							addTypedEmailContact();
							showFilteredContacts(allContacts, query);
						}
					});
				} else {
					addEmailLayout.setVisibility(View.GONE);
					noMatchLabel.setText(getString(R.string.label_no_match_found, query));
					noMatchLabel.setVisibility(View.VISIBLE);
					contactsList.setVisibility(View.GONE);
					headerView.setVisibility(View.GONE);
				}
			}
		}
		else {
			showFilteredContacts(matchList, query);
		}
	}

	private void showFilteredContacts(final List<Contact> contacts, final String query) {
		// An empty list falls back to the cached contacts. The adapter is rebuilt only on first
		// display or for a non-empty query, so a null query after loading keeps the current
		// adapter; this is why onTextChanged passes a non-empty placeholder.
		List<Contact> matches = contacts.isEmpty()? AppDataCache.getContacts() : contacts;
		if (adapter == null || !TextUtils.isEmpty(query)) {
			adapter = new ContactsAdapter(matches, this);

			contactsList.setVisibility(matches != null && matches.size() != 0 ? View.VISIBLE : View.GONE);
			headerView.setVisibility(matches == null || matches.size() == 0 ? View.GONE : View.VISIBLE);
			contactsList.setAdapter(adapter);

			noMatchLabel.setVisibility(View.GONE);
			addEmailLayout.setVisibility(View.GONE);
		}
	}

	private void updateMatches(final String query) {
		Pattern pattern = null;

		if (!TextUtils.isEmpty(query)) {
			// Pattern.quote makes characters such as dots in a typed email literal. The leading \b
			// anchors matches at word starts: query "ann" matches the name part "Ann" and "ann"
			// after the dot in x.ann, but not the "ann" inside "Joanne".
			pattern = Pattern.compile("\\b" + Pattern.quote(query), Pattern.CASE_INSENSITIVE);
		}

		for (Contact contact : allContacts) {
			contact.flagged = contactMatches(contact, pattern);
		}
	}

	/**
	 * The name is split on spaces, and each part is tested on its own temporary SpannableString,
	 * so only the email's bold spans stay on the contact. A match in any name part or in the email
	 * flags the contact.
	 */
	private static boolean contactMatches(Contact contact, Pattern pattern) {
		boolean matches = false;

		if (contact.name != null && !contact.name.toString().trim().isEmpty()) {
			for (String part : contact.name.toString().split(" ")) {
				if (part != null && !TextUtils.isEmpty(part)) {
					SpannableString string = new SpannableString(part);
					matches |= highlightMatches(string, pattern);
				}
			}
		}

		matches |= highlightMatches(contact.email, pattern);

		return matches;
	}

	private static boolean highlightMatches(SpannableString string, Pattern pattern) {
		// Old spans are cleared first, so highlights from a previous query do not linger. A null
		// pattern counts every non-null string as a match, and a null string never matches.
		// Otherwise each match is bolded, and the result is true if at least one was found.
		boolean matches = true;

		if (string != null) {
			clearSpans(string);

			if (pattern != null) {
				Matcher matcher = pattern.matcher(string);
				matches = false;

				while (matcher.find()) {
					StyleSpan bold = new StyleSpan(Typeface.BOLD);
					string.setSpan(bold, matcher.start(0), matcher.end(0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					matches = true;
				}
			}
		} else {
			matches = false;
		}
		return matches;
	}

	private static void clearSpans(SpannableString string) {
		// Removes spans of every type, not only the bold ones added by highlightMatches.
		Object spans[] = string.getSpans(0, string.length(), Object.class);
		if (spans != null) {
			for (Object span : spans) {
				string.removeSpan(span);
			}
		}
	}

	@Override
	public void onCheckChanged(Contact contact, boolean added) {
		String query = editorView.getCurrentTokenString().trim();

		// A contact is added only if it is not yet selected and the editor accepted its mention. A
		// non-empty typed token then rebuilds the list over all contacts, dropping the filter.
		if (added) {
			if (selectedContacts != null && !selectedContacts.contains(contact)) {
				if (editorView.insertContactMention(contact, query)) {
					selectedContacts.add(contact);
					if (query != null && !query.isEmpty()) {
						showFilteredContacts(this.allContacts, query);
					}
				}
			}
		} else {
			if (selectedContacts.contains(contact)) {
				selectedContacts.remove(contact);
				editorView.removeContactMention(contact);
			}
		}

		// Re-runs onPrepareOptionsMenu so the done item follows whether anything is selected.
		getActivity().invalidateOptionsMenu();
	}

	@Override
	public void onMentionDeleted(@NonNull Mentionable mentionable, @NonNull String text, int start, int end) {
		long userId = ((RichUserEditorView.UserMention) mentionable).getId();
		// drop the selection directly when the adapter does not hold this contact
		if (adapter == null || !adapter.uncheckById(userId)) {
			for (int index = 0; index < selectedContacts.size(); index++) {
				// Selection entries are matched by contact id against the mention's id.
				if (selectedContacts.get(index).id == userId) {
					selectedContacts.remove(index);
				}
			}
		}
	}

	@Override
	public void onMentionAdded(@NonNull Mentionable mentionable, @NonNull String text, int start, int end) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// An empty editor restores the full list. "reset" is only a non-empty query that makes
		// showFilteredContacts rebuild its adapter.
		if(s.toString().isEmpty()) {
			showFilteredContacts(allContacts, "reset");
		}

		// A newline means Enter was pressed, which commits the typed token as an email contact.
		if (s.toString().contains("\n")) {
			addTypedEmailContact();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onMentionPartiallyDeleted(@NonNull Mentionable mentionable, @NonNull String text, int start, int end) {
	}

	@Override
	public void onClick(View view) {
	}
}
