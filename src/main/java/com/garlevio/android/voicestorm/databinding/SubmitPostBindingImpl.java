/*
 * Binds the submit-post screen's views to a SubmitPostFragment and a SubmitPostViewModel. Setting
 * either variable, a change in one of five observed fields, or a pager page change ORs a bit into
 * mDirtyFlags and requests a rebind. executeBindings then takes and clears those bits under the
 * lock, computes only the values whose masks intersect them, and writes the results into the
 * views. Bit 0x100, set by invalidateAll from the constructor, is in every mask that writes a
 * view, so the first pass writes every view and installs the listeners once. Clicks and text edits
 * come back through numbered ClickListener and TextChangeListener callbacks to onItemClick and
 * onItemTextChanged, which forward them to the fragment.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Barrier;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.PageChangeBinder;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.listeners.checked.ClickListener;
import com.garlevio.android.voicestorm.listeners.checked.TextChangeListener;
import com.garlevio.android.voicestorm.submit.SubmitPostFragment;
import com.garlevio.android.voicestorm.submit.SubmitPostViewModel;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostCandidateImage;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;

public class SubmitPostBindingImpl extends SubmitPostBinding implements ClickListener.ClickCallback,
        TextChangeListener.TextChangeCallback {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids of views that carry no binding expressions; mapBindings puts them at slots 22, 23 and 24
     * of the 25-slot bindings array, which the constructor passes on as mediaPager, the Barrier
     * and the DsTextView.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.submit_import_images, 22);
        sViewsWithIds.put(R.id.submit_icon_barrier, 23);
        sViewsWithIds.put(R.id.submit_icon_text, 24);
    }

    /**
     * Views at bindings slots 0, 16 and 17 that SubmitPostBinding does not expose; progressBar and
     * iconImage are written in executeBindings.
     */
    private final ConstraintLayout rootLayout2;
    private final ProgressBar progressBar;
    private final ImageView iconImage;
    /**
     * Each callback is created in the constructor with a source id equal to the number in its
     * name; that id is what onItemTextChanged and onItemClick switch on.
     */
    private final TextViewBindingAdapter.OnTextChanged mCallback8;
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback4;
    private final TextViewBindingAdapter.OnTextChanged mCallback5;
    private final View.OnClickListener mCallback2;
    private final TextViewBindingAdapter.OnTextChanged mCallback3;
    private final View.OnClickListener mCallback11;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback9;
    private final View.OnClickListener mCallback10;
    /**
     * Listener stubs cached across passes: each is created on the first pass that has a fragment,
     * and later passes only swap the fragment it forwards to.
     */
    private OnFocusChangeListener mOldFragmentHandler;
    private OnEditorActionListener mEditorActionHandler;
    /**
     * Rebinds when the pager's current item changes.
     */
    private InverseBindingListener mPagerCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (SubmitPostBindingImpl.this) {
                // Bit 0x80 is in the masks for hasPreviousImage (0x180) and hasNextImage (0x1a1),
                // so a page change refreshes the visibility of removeImage and uploadIcon.
                mDirtyFlags |= 0x80L;
            }
            requestRebind();
        }
    };
    // bit set of the bindings that still have to be executed
    private long mDirtyFlags = -1L;

    private SubmitPostBindingImpl(DataBindingComponent bindingComponent, View root,
                               Object[] bindings) {
        // 5 is the number of observed local fields, matching the five cases of onFieldChange; each
        // cast hands one array slot to the parent's typed field in its constructor order.
        super(bindingComponent, root, 5
                , (ImageView) bindings[14]
                , (AppCompatEditText) bindings[12]
                , (AppCompatEditText) bindings[10]
                , (AppCompatEditText) bindings[13]
                , (AppCompatEditText) bindings[18]
                , (Barrier) bindings[23]
                , (AppCompatImageButton) bindings[20]
                , (AppCompatImageButton) bindings[21]
                , (DsTextView) bindings[24]
                , (AppCompatImageButton) bindings[19]
                , (ImageView) bindings[11]
                , (ConstraintLayout) bindings[1]
                , (DsTextView) bindings[8]
                , (ViewPager) bindings[22]
                , (Group) bindings[6]
                , (FrameLayout) bindings[2]
                , (ImageView) bindings[3]
                , (FrameLayout) bindings[4]
                , (ImageView) bindings[5]
                , (DsTextView) bindings[7]
                , (DsTextView) bindings[9]
                , (ImageView) bindings[15]);
        this.rootLayout2 = (ConstraintLayout) bindings[0];
        // Tags that mapBindings used to find bound views are cleared once mapped, and setRootTag
        // records this binding on the root view.
        this.rootLayout2.setTag(null);
        this.progressBar = (ProgressBar) bindings[16];
        this.progressBar.setTag(null);
        this.iconImage = (ImageView) bindings[17];
        this.iconImage.setTag(null);
        this.avatar.setTag(null);
        this.titleInput.setTag(null);
        this.bodyInput.setTag(null);
        this.tagsInput.setTag(null);
        this.linkInput.setTag(null);
        this.cameraButton.setTag(null);
        this.galleryButton.setTag(null);
        this.closeButton.setTag(null);
        this.thumbnail.setTag(null);
        this.rootLayout.setTag(null);
        this.titleLabel.setTag(null);
        this.optionsGroup.setTag(null);
        this.mediaContainer.setTag(null);
        this.removeImage.setTag(null);
        this.progressContainer.setTag(null);
        this.uploadIcon.setTag(null);
        this.submitLabel.setTag(null);
        this.cancelLabel.setTag(null);
        this.dividerIcon.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new TextChangeListener(this, 8);
        mCallback6 = new ClickListener(this, 6);
        mCallback7 = new ClickListener(this, 7);
        mCallback4 = new ClickListener(this, 4);
        mCallback5 = new TextChangeListener(this, 5);
        mCallback2 = new ClickListener(this, 2);
        mCallback3 = new TextChangeListener(this, 3);
        mCallback11 = new ClickListener(this, 11);
        mCallback1 = new ClickListener(this, 1);
        mCallback9 = new ClickListener(this, 9);
        mCallback10 = new ClickListener(this, 10);
        // Sets bit 0x100 so the first executeBindings pass computes every value and installs the
        // one-time listeners.
        invalidateAll();
    }

    public SubmitPostBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 25-slot array covers bindings indexes 0 through 24, as read by the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, because 0x100 alone selects every section that writes a
            // view, so no other pending bit is needed.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is pending, including right after construction.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void setFragment(@Nullable SubmitPostFragment fragment) {
        this.fragment = fragment;
        synchronized (this) {
            // 0x20 selects everything read from the fragment: listeners, title hint, post, post
            // state, hasImage and compression progress. 75 is the id that setVariable routes to
            // this setter.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable SubmitPostViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x40 selects the status-driven values (masks 0x178 and 0x148); 40 is the id that
            // setVariable routes here.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any id other than 40 and 75, so the caller can tell that the variable
        // does not belong to this layout.
        boolean variableSet = true;
        if (40 == variableId) {
            setViewModel((SubmitPostViewModel) variable);
        }
        else if (75 == variableId) {
            setFragment((SubmitPostFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int variantId) {
        // Local field ids match the updateRegistration calls in executeBindings: 0 post, 1 post
        // state, 2 hasImage, 3 status, 4 compression progress. Each handler ORs bit 1 << id, from
        // 0x1 up to 0x10.
        switch (localFieldId) {
            case 0:
                return onChangePost((ObservableField<DsApiPost>) object, variantId);
            case 1:
                return onChangeImageIndex((ObservableInt) object, variantId);
            case 2:
                return onChangeBusy((ObservableBoolean) object, variantId);
            case 3:
                return onChangeState((ObservableInt) object, variantId);
            case 4:
                return onChangeCount((ObservableInt) object, variantId);
        }
        return false;
    }

    private boolean onChangePost(ObservableField<DsApiPost> post, int variantId) {
        // Only variant 0, a change of the whole value, marks the binding dirty; any other variant
        // returns false and causes no rebind.
        if (variantId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeImageIndex(ObservableInt imageIndex, int variantId) {
        if (variantId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBusy(ObservableBoolean busy, int variantId) {
        if (variantId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeState(ObservableInt state, int variantId) {
        if (variantId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCount(ObservableInt count, int variantId) {
        if (variantId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock, so a change that arrives while views are being
        // written sets fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        SubmitPostFragment fragment = this.fragment;
        SubmitPostViewModel viewModel = this.viewModel;
        int lastImageIndex;
        boolean hasCandidateImages;
        boolean postStateAtLeast1;
        boolean postStateIs3;
        boolean postStateAtMost1;
        boolean postStateBelow1;
        boolean closeButtonVisible;
        int bodyInputSpacing;
        boolean postStateIs2;
        boolean cameraButtonVisible;
        OnFocusChangeListener focusChangeListener;
        OnEditorActionListener editorActionListener;
        CharSequence titleHint;
        ObservableInt compressionProgress;
        int compressionValue;
        float mediaButtonAlpha;
        String description;
        String title;
        // 0x1b7 is the union of every bit that feeds a fragment-derived value; when none is set,
        // all those locals take neutral defaults in the final else.
        if ((dirtyFlags & 0x1b7L) != 0L) {
            if ((dirtyFlags & 0x120L) != 0L && fragment != null) {
                // These values need only the fragment reference (0x20) or a full pass (0x100);
                // with no fragment, the listeners and hint become null and both button flags
                // false, and those are what get written.
                cameraButtonVisible = fragment.createNextFragment();
                closeButtonVisible = fragment.canPickVideo();
                titleHint = fragment.getTitleHint();
                OnFocusChangeListener focusHandler = mOldFragmentHandler;
                if (focusHandler == null) {
                    focusHandler = new OnFocusChangeListener();
                    mOldFragmentHandler = focusHandler;
                }
                // setFragment returns the stub itself here, because fragment is non-null on this
                // path.
                focusChangeListener = focusHandler.setFragment(fragment);
                OnEditorActionListener editorHandler = mEditorActionHandler;
                if (editorHandler == null) {
                    editorHandler = new OnEditorActionListener();
                    mEditorActionHandler = editorHandler;
                }
                editorActionListener = editorHandler.setFragment(fragment);
            } else {
                focusChangeListener = null;
                editorActionListener = null;
                titleHint = null;
                cameraButtonVisible = false;
                closeButtonVisible = false;
            }
            // 0x1a5 adds post (0x1), hasImage (0x4) and page (0x80) to the fragment bits, since
            // title, description, candidate images and lastImageIndex all come from the post.
            if ((dirtyFlags & 0x1a5L) != 0L) {
                ObservableField<DsApiPost> postLiveData;
                if (fragment != null) {
                    postLiveData = fragment.getPostLiveData();
                } else {
                    postLiveData = null;
                }
                // Points local field 0 at the current fragment's post field, so a later change to
                // it arrives in onChangePost; with a null field the observation is dropped.
                updateRegistration(0, postLiveData);
                DsApiPost post;
                if (postLiveData != null) {
                    post = postLiveData.get();
                } else {
                    post = null;
                }
                // Title and description are taken only under mask 0x121; on passes driven by
                // hasImage or a page change alone they stay null but are not written, since their
                // views also use 0x121.
                if ((dirtyFlags & 0x121L) != 0L && post != null) {
                    title = post.title;
                    description = post.description;
                } else {
                    description = null;
                    title = null;
                }
                ArrayList<DsApiPostCandidateImage> candidateImages;
                if (post != null) {
                    candidateImages = post.candidateImages;
                } else {
                    candidateImages = null;
                }
                // Index of the last candidate image: 3 images give 2, and an empty or missing list
                // gives -1, so hasNextImage is false for any page index of 0 or more.
                lastImageIndex = (dirtyFlags & 0x1a1L) != 0L
                        ? (candidateImages != null ? candidateImages.size() : 0) - 1 : 0;
                long imagesFlags = dirtyFlags & 0x125L;
                if (imagesFlags != 0L) {
                    // a missing list counts as not empty
                    hasCandidateImages = candidateImages != null ? !candidateImages.isEmpty() : true;
                    if (imagesFlags != 0L) {
                        if (hasCandidateImages) {
                            // 0x1000 tells the later block to read the fragment's hasImage field;
                            // without it hasImage stays false and the options group is set GONE.
                            dirtyFlags |= 0x1000L;
                        } else {
                            dirtyFlags |= 0x800L;
                        }
                    }
                } else {
                    hasCandidateImages = false;
                }
            } else {
                description = null;
                title = null;
                hasCandidateImages = false;
                lastImageIndex = 0;
            }
            // 0x122 covers the post state (0x2), the fragment and a full pass.
            long postStateFlags = dirtyFlags & 0x122L;
            if (postStateFlags != 0L) {
                ObservableInt postState;
                if (fragment != null) {
                    postState = fragment.getPostState();
                } else {
                    postState = null;
                }
                // Observes the post state through local field 1, whose changes set bit 0x2; a
                // missing field counts as state 0.
                updateRegistration(1, postState);
                int postStateValue;
                if (postState != null) {
                    postStateValue = postState.get();
                } else {
                    postStateValue = 0;
                }
                // For a state value v: 0 gives below1 and atMost1; 1 gives atLeast1 and atMost1; 2
                // gives is2 and atLeast1; 3 gives is3 and atLeast1.
                postStateIs3 = postStateValue == 3;
                postStateAtLeast1 = 1 <= postStateValue;
                postStateIs2 = postStateValue == 2;
                postStateBelow1 = postStateValue < 1;
                postStateAtMost1 = postStateValue <= 1;
                // Bits 0x10000/0x8000 and 0x400/0x200 record in the local flags which branch the
                // state took in this pass.
                if (postStateFlags != 0L) {
                    if (postStateIs3) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
                if ((dirtyFlags & 0x122L) != 0L) {
                    if (postStateAtMost1) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
                // State 3 gives bodyInput 40 dp of end padding and half-opaque camera and close
                // buttons; state 0 gives 8 dp and full opacity. dpToPx converts using the root
                // view's context.
                float spacingDp = postStateIs3 ? 40.0F : 8.0F;
                mediaButtonAlpha = postStateAtMost1 ? 1.0F : 0.5F;
                bodyInputSpacing = Utilities.dpToPx(getRoot().getContext(), spacingDp);
            } else {
                bodyInputSpacing = 0;
                postStateAtMost1 = false;
                postStateIs3 = false;
                mediaButtonAlpha = 0.0F;
                postStateAtLeast1 = false;
                postStateIs2 = false;
                postStateBelow1 = false;
            }
            // 0x130 covers the compression progress field (0x10), the fragment and a full pass;
            // the value feeds progressBar.setProgress, with a missing field read as 0.
            if ((dirtyFlags & 0x130L) != 0L) {
                if (fragment != null) {
                    compressionProgress = fragment.getCompressionProgress();
                } else {
                    compressionProgress = null;
                }
                updateRegistration(4, compressionProgress);
                if (compressionProgress != null) {
                    compressionValue = compressionProgress.get();
                } else {
                    compressionValue = 0;
                }
            } else {
                compressionValue = 0;
                compressionProgress = null;
            }
        } else {
            titleHint = null;
            focusChangeListener = null;
            editorActionListener = null;
            compressionProgress = null;
            title = null;
            description = null;
            postStateAtLeast1 = false;
            postStateIs2 = false;
            cameraButtonVisible = false;
            postStateBelow1 = false;
            bodyInputSpacing = 0;
            hasCandidateImages = false;
            mediaButtonAlpha = 0.0F;
            lastImageIndex = 0;
            postStateAtMost1 = false;
            postStateIs3 = false;
            compressionValue = 0;
            closeButtonVisible = false;
        }
        boolean hasNextImage;
        boolean hasPreviousImage;
        if ((dirtyFlags & 0x1a1L) != 0L) {
            // The pager's current page is read directly rather than observed, and bit 0x80 from
            // mPagerCallback reruns this. Example: with 3 images, page 1 gives hasNext and
            // hasPrevious both true, and page 2 gives hasNext false.
            int currentItem = mediaPager.getCurrentItem();
            hasNextImage = currentItem < lastImageIndex;
            if ((dirtyFlags & 0x180L) != 0L) {
                hasPreviousImage = currentItem > 0;
            } else {
                hasPreviousImage = false;
            }
        } else {
            hasPreviousImage = false;
            hasNextImage = false;
        }
        // 0x178 covers status (0x8), compression progress (0x10), the fragment, the view model and
        // a full pass.
        long statusFlags = dirtyFlags & 0x178L;
        boolean statusIs2;
        boolean statusIs0;
        boolean statusNot0;
        float galleryButtonAlpha;
        if (statusFlags != 0L) {
            ObservableInt status;
            if (viewModel != null) {
                status = viewModel.getStatus();
            } else {
                status = null;
            }
            // Observes the view model's status through local field 3 (bit 0x8); a missing view
            // model or field counts as status 0.
            updateRegistration(3, status);
            int statusValue;
            if (status != null) {
                statusValue = status.get();
            } else {
                statusValue = 0;
            }
            statusIs2 = statusValue == 2;
            if (statusFlags != 0L) {
                if (statusIs2) {
                    // 0x40000 tells the later block that status is 2, so compression progress must
                    // be read to decide compressionStarted.
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
            long statusOnlyFlags = dirtyFlags & 0x148L;
            if (statusOnlyFlags != 0L) {
                statusNot0 = statusValue != 0;
                statusIs0 = statusValue == 0;
                if (statusOnlyFlags != 0L) {
                    if (statusIs0) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
                // Status 0 gives galleryButton alpha 1.0, and any other status gives 0.5.
                galleryButtonAlpha = statusIs0 ? 1.0F : 0.5F;
            } else {
                statusIs0 = false;
                statusNot0 = false;
                galleryButtonAlpha = 0.0F;
            }
        } else {
            statusIs0 = false;
            statusNot0 = false;
            statusIs2 = false;
            galleryButtonAlpha = 0.0F;
        }
        boolean hasImage;
        boolean compressionStarted;
        // Runs when the post has candidate images (0x1000) or status is 2 (0x40000); each inner
        // part reads only the field its own bit asked for.
        if ((dirtyFlags & 0x41000L) != 0L) {
            if ((dirtyFlags & 0x1000L) != 0L) {
                ObservableBoolean hasImageField;
                if (fragment != null) {
                    hasImageField = fragment.getHasImage();
                } else {
                    hasImageField = null;
                }
                // Observes hasImage through local field 2 (bit 0x4), which is in mask 0x125, so a
                // change reapplies optionsGroup's visibility.
                updateRegistration(2, hasImageField);
                if (hasImageField != null) {
                    hasImage = hasImageField.get();
                } else {
                    hasImage = false;
                }
            } else {
                hasImage = false;
            }
            if ((dirtyFlags & 0x40000L) != 0L) {
                if (fragment != null) {
                    compressionProgress = fragment.getCompressionProgress();
                }
                // Local field 4's registration is refreshed here too, so progress changes keep
                // arriving as bit 0x10 whichever path read the field.
                updateRegistration(4, compressionProgress);
                if (compressionProgress != null) {
                    compressionValue = compressionProgress.get();
                }
                compressionStarted = compressionValue > 0;
            } else {
                compressionStarted = false;
            }
        } else {
            compressionStarted = false;
            hasImage = false;
        }
        long mediaFlags = dirtyFlags & 0x125L;
        int mediaVisibility;
        if (mediaFlags != 0L) {
            // optionsGroup is VISIBLE only when the post has candidate images (a missing list
            // counts) and the fragment's hasImage is true; otherwise it is GONE.
            if (!hasCandidateImages) {
                hasImage = false;
            }
            if (mediaFlags != 0L) {
                if (hasImage) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }
            if (hasImage) {
                mediaVisibility = View.VISIBLE;
            } else {
                mediaVisibility = View.GONE;
            }
        } else {
            mediaVisibility = 0;
        }
        long compressingFlags = dirtyFlags & 0x178L;
        if (compressingFlags != 0L) {
            // compressionStarted means status 2 and progress above 0; in that case bit 0x100000
            // asks for the upper-bound check below.
            if (!statusIs2) {
                compressionStarted = false;
            }
            if (compressingFlags != 0L) {
                if (compressionStarted) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
            }
        } else {
            compressionStarted = false;
        }
        boolean compressionUnfinished;
        if ((dirtyFlags & 0x100000L) != 0L) {
            if (fragment != null) {
                compressionProgress = fragment.getCompressionProgress();
            }
            updateRegistration(4, compressionProgress);
            if (compressionProgress != null) {
                compressionValue = compressionProgress.get();
            }
            // Progress below 100 counts as unfinished; the fragment's field is read and registered
            // again under bit 0x100000.
            compressionUnfinished = compressionValue < 100;
        } else {
            compressionUnfinished = false;
        }
        long progressFlags = dirtyFlags & 0x178L;
        // Example: status 2 with progress 45 makes progressBar visible, while progress 0 or 100,
        // or any status other than 2, makes it not visible.
        boolean progressVisible = progressFlags != 0L ? (!compressionStarted ? false : compressionUnfinished) : false;
        if ((dirtyFlags & 0x130L) != 0L) {
            progressBar.setProgress(compressionValue);
        }
        if (progressFlags != 0L) {
            ImageViewHelper.setVisible(progressBar, progressVisible);
        }
        // One-time setup, run only on a full pass: text watchers, click listeners, max lengths
        // (250 for tags, 80 for title), the pager callback and the tints. setFragment,
        // setViewModel and field changes never set 0x100, so these stay installed across rebinds.
        if ((dirtyFlags & 0x100L) != 0L) {
            iconImage.setOnClickListener(mCallback7);
            avatar.setOnClickListener(mCallback6);
            TextViewBindingAdapter.setTextWatcher(linkInput, (TextViewBindingAdapter.BeforeTextChanged) null, mCallback5, (TextViewBindingAdapter.AfterTextChanged) null, (InverseBindingListener) null);
            TextViewBindingAdapter.setTextWatcher(bodyInput, (TextViewBindingAdapter.BeforeTextChanged) null, mCallback3, (TextViewBindingAdapter.AfterTextChanged) null, (InverseBindingListener) null);
            TextViewBindingAdapter.setMaxLength(tagsInput, 250);
            TextViewBindingAdapter.setMaxLength(titleInput, 80);
            TextViewBindingAdapter.setTextWatcher(titleInput, (TextViewBindingAdapter.BeforeTextChanged) null, mCallback8, (TextViewBindingAdapter.AfterTextChanged) null, (InverseBindingListener) null);
            thumbnail.setOnClickListener(mCallback4);
            // All three page listeners are null; only mPagerCallback is attached, and it turns
            // page changes into bit 0x80.
            PageChangeBinder.bindPageListeners(mediaPager, (PageChangeBinder.OnPageStateListener) null, (PageChangeBinder.OnPageSelectedListener) null, (PageChangeBinder.OnPageScrolledListener) null, mPagerCallback);
            mediaContainer.setOnClickListener(mCallback1);
            progressContainer.setOnClickListener(mCallback2);
            // setImageTintList exists only from API 21, so older builds skip the tint.
            if (getBuildSdkInt() >= 21) {
                cameraButton.setImageTintList(ViewUtils.createDefaultColorStateList());
                galleryButton.setImageTintList(ViewUtils.createDefaultColorStateList());
                closeButton.setImageTintList(ViewUtils.createDefaultColorStateList());
            }
        }
        // Status-driven writes: iconImage and avatar follow statusNot0, and dividerIcon follows
        // statusIs2. galleryButton gets its listener with statusIs0 as the clickable flag.
        if ((dirtyFlags & 0x148L) != 0L) {
            ImageViewHelper.setVisible(iconImage, statusNot0);
            ImageViewHelper.setVisible(avatar, statusNot0);
            ViewBindingAdapter.setClickListener(galleryButton, mCallback11, statusIs0);
            ImageViewHelper.setVisible(dividerIcon, statusIs2);
            // setAlpha exists from API 11.
            if (getBuildSdkInt() >= 11) {
                galleryButton.setAlpha(galleryButtonAlpha);
            }
        }
        // Post-state writes: linkInput is shown only below state 1, bodyInput from state 1 up,
        // thumbnail and rootLayout at state 3, and cancelLabel at state 2. The camera and close
        // buttons are clickable up to state 1.
        if ((dirtyFlags & 0x122L) != 0L) {
            ImageViewHelper.setVisible((View) linkInput, postStateBelow1);
            ViewBindingAdapter.setPaddingEnd(bodyInput, bodyInputSpacing);
            ImageViewHelper.setVisible((View) bodyInput, postStateAtLeast1);
            ViewBindingAdapter.setClickListener(cameraButton, mCallback10, postStateAtMost1);
            ViewBindingAdapter.setClickListener(closeButton, mCallback9, postStateAtMost1);
            ImageViewHelper.setVisible(thumbnail, postStateIs3);
            ImageViewHelper.setVisible(rootLayout, postStateIs3);
            ImageViewHelper.setVisible((View) cancelLabel, postStateIs2);
            if (getBuildSdkInt() >= 11) {
                cameraButton.setAlpha(mediaButtonAlpha);
                closeButton.setAlpha(mediaButtonAlpha);
            }
        }
        // Fragment-only values: the editor action goes to bodyInput, and the hint and focus
        // listener go to titleInput.
        if ((dirtyFlags & 0x120L) != 0L) {
            ImageViewHelper.setOnEditorAction(bodyInput, editorActionListener);
            titleInput.setHint(titleHint);
            ImageViewHelper.setFocusListener(titleInput, focusChangeListener);
            // The camera and close buttons' visibility comes from the fragment's
            // createNextFragment and canPickVideo results; their clickability and alpha are set
            // separately in the post-state block.
            ImageViewHelper.setVisible(cameraButton, cameraButtonVisible);
            ImageViewHelper.setVisible(closeButton, closeButtonVisible);
        }
        if ((dirtyFlags & 0x121L) != 0L) {
            // titleLabel shows the post's description and submitLabel its title, and setTextOrHide
            // is applied right after setText with the same value.
            TextViewBindingAdapter.setText(titleLabel, description);
            ImageViewHelper.setTextOrHide(titleLabel, description);
            TextViewBindingAdapter.setText(submitLabel, title);
            ImageViewHelper.setTextOrHide(submitLabel, title);
        }
        if ((dirtyFlags & 0x125L) != 0L) {
            // Same mask as the one under which mediaVisibility was computed, so the default 0 from
            // the else branch is never written.
            optionsGroup.setVisibility(mediaVisibility);
        }
        if ((dirtyFlags & 0x180L) != 0L) {
            // removeImage follows hasPreviousImage (page above 0), and uploadIcon below follows
            // hasNextImage.
            ImageViewHelper.setVisible(removeImage, hasPreviousImage);
        }
        if ((dirtyFlags & 0x1a1L) != 0L) {
            ImageViewHelper.setVisible(uploadIcon, hasNextImage);
        }
    }

    @Override
    public final void onItemTextChanged(int sourceId, CharSequence s, int start, int before, int count) {
        // Source 3 is bodyInput, 5 is linkInput and 8 is titleInput, as wired in executeBindings.
        switch (sourceId) {
            // Body text reaches onDescriptionTextChanged only while status is 0; with a missing
            // view model, status field or fragment, the change is dropped.
            case 3: {
                // localize variables for thread safety
                SubmitPostFragment fragment = this.fragment;
                SubmitPostViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    ObservableInt viewModelStatus = viewModel.getStatus();
                    if (viewModelStatus != null && viewModelStatus.get() == 0 && fragment != null) {
                        fragment.onDescriptionTextChanged(s, start, before, count);
                    }
                }
                break;
            }
            // Link text follows the same status-0 rule and goes to onLinkTextChanged.
            case 5: {
                // localize variables for thread safety
                SubmitPostFragment fragment = this.fragment;
                SubmitPostViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    ObservableInt viewModelStatus = viewModel.getStatus();
                    if (viewModelStatus != null && viewModelStatus.get() == 0 && fragment != null) {
                        fragment.onLinkTextChanged(s, start, before, count);
                    }
                }
                break;
            }
            // Title input changes are forwarded whatever the status is.
            case 8: {
                // localize variables for thread safety
                SubmitPostFragment fragment = this.fragment;
                if (fragment != null) {
                    fragment.onTitleTextChanged(s, start, before, count);
                }
                break;
            }
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        // Source ids as wired in executeBindings: 1 mediaContainer, 2 progressContainer, 4
        // thumbnail, 6 avatar, 7 iconImage, 9 closeButton, 10 cameraButton, 11 galleryButton. Each
        // case reads the fragment once into a local and does nothing when it is null.
        switch (sourceId) {
            case 1: {
                SubmitPostFragment fragment = this.fragment;
                if (fragment != null) {
                    fragment.onPreviousImage();
                }
                break;
            }
            case 2: {
                SubmitPostFragment fragment = this.fragment;
                if (fragment != null) {
                    fragment.onNextImage();
                }
                break;
            }
            case 4: {
                SubmitPostFragment fragment = this.fragment;
                if (fragment != null) {
                    fragment.onDiscardClicked();
                }
                break;
            }
            case 6: {
                SubmitPostFragment fragment = this.fragment;
                if (fragment != null) {
                    fragment.onAttachedMediaClick();
                }
                break;
            }
            case 7: {
                SubmitPostFragment fragment = this.fragment;
                if (fragment != null) {
                    fragment.resetPost();
                }
                break;
            }
            case 9: {
                SubmitPostFragment fragment = this.fragment;
                if (fragment != null) {
                    fragment.onAddVideoClicked();
                }
                break;
            }
            case 10: {
                SubmitPostFragment fragment = this.fragment;
                if (fragment != null) {
                    fragment.onAddImageClicked();
                }
                break;
            }
            case 11: {
                SubmitPostFragment fragment = this.fragment;
                if (fragment != null) {
                    fragment.onNextClicked();
                }
                break;
            }
            default:
                break;
        }
    }

    // Listener Stub Implementations

    public static class OnEditorActionListener implements TextView.OnEditorActionListener {
        /**
         * Fragment that receives editor actions; it is replaced on each pass that calls
         * setFragment.
         */
        private SubmitPostFragment fragment;

        public OnEditorActionListener setFragment(SubmitPostFragment value) {
            this.fragment = value;
            // Returns null for a null fragment, so a caller installs no listener rather than one
            // with nothing to forward to.
            return value == null ? null : this;
        }

        @Override
        public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
            // Returns the fragment's result, which tells the TextView whether the action was
            // handled.
            return this.fragment.onEditorAction(arg0, arg1, arg2);
        }
    }

    /**
     * A stub that forwards focus changes to the fragment's onTitleFocusChanged. It is installed on
     * titleInput and follows the same reuse and null rules as the editor stub.
     */
    public static class OnFocusChangeListener implements View.OnFocusChangeListener {
        private SubmitPostFragment fragment;

        public OnFocusChangeListener setFragment(SubmitPostFragment value) {
            this.fragment = value;
            return value == null ? null : this;
        }

        @Override
        public void onFocusChange(View arg0, boolean arg1) {
            // Passes the view and its new focus state on unchanged.
            this.fragment.onTitleFocusChanged(arg0, arg1);
        }
    }
}
