/*
 * View binding for the main settings screen. inflate creates the layout, and bind resolves
 * twenty-nine views inside it, failing fast with a NullPointerException that names the first ID
 * not found. The results go positionally to a private constructor that sets public final fields,
 * renaming tv-, cl-, iv- and v-prefixed IDs to descriptive names such as closeIcon or
 * delayShot1Text. Lookup order in bind decides which missing ID is reported when several are
 * absent, and the constructor call must track the parameter order exactly.
 */
package com.renvozo.chic.setting.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.renvozo.chic.setting.R;
import com.renvozo.chic.widget.qmui.alpha.QMUIAlphaImageView;

public final class SettingsBinding implements ViewBinding {
    /**
     * The NestedScrollView that bind received as rootView; getRoot returns it, and it is the same
     * object inflate may have added to parent.
     */
    @NonNull
    private final NestedScrollView root;

    /**
     * Resolved first in bind; if about_container is absent, no other view is checked and the error
     * names it.
     */
    @NonNull
    public final ConstraintLayout aboutContainer;

    /**
     * Second in the chain, so it is looked up only once about_container exists.
     */
    @NonNull
    public final ConstraintLayout accountContainer;

    @NonNull
    public final ConstraintLayout agreementContainer;

    /**
     * Set from tv_beauty_switch, the first text view bind resolves after casting the root.
     */
    @NonNull
    public final AppCompatTextView beautySwitchText;

    /**
     * Set from tv_close; despite the tv prefix on the ID, it is an alpha image view, not a text
     * view.
     */
    @NonNull
    public final QMUIAlphaImageView closeIcon;

    /**
     * Set from tv_delay_shot1. The three delay-shot fields are distinct views, filled from three
     * separate lookups in 1, 2, 3 order.
     */
    @NonNull
    public final AppCompatTextView delayShot1Text;

    /**
     * Set from tv_delay_shot2, looked up only after tv_delay_shot1 was found.
     */
    @NonNull
    public final AppCompatTextView delayShot2Text;

    /**
     * Set from tv_delay_shot3, the last of the three delay-shot lookups.
     */
    @NonNull
    public final AppCompatTextView delayShot3Text;

    @NonNull
    public final AppCompatTextView faceLiftSwitchText;

    /**
     * Set from tv_login_state through the loginStateView constructor parameter.
     */
    @NonNull
    public final AppCompatTextView loginStateText;

    @NonNull
    public final AppCompatTextView makeupSwitchText;

    /**
     * Set from tv_message_num through the messageNumView parameter.
     */
    @NonNull
    public final AppCompatTextView messageNumText;

    @NonNull
    public final AppCompatTextView muteCameraSoundText;

    @NonNull
    public final AppCompatTextView saveAlbumSwitchText;

    @NonNull
    public final AppCompatTextView showGrilleText;

    /**
     * Set from cl_system_notification, the seventh lookup in bind.
     */
    @NonNull
    public final ConstraintLayout systemNotificationContainer;

    @NonNull
    public final AppCompatTextView systemNotificationText;

    /**
     * Set from tv_user_name, the last text view the chain resolves before the two plain views.
     */
    @NonNull
    public final AppCompatTextView userNameText;

    /**
     * Set from cl_camera_timer, the fourth lookup, though declared later here; field order does
     * not follow bind order.
     */
    @NonNull
    public final ConstraintLayout cameraTimerContainer;

    /**
     * Set from cl_grids, the fifth lookup.
     */
    @NonNull
    public final ConstraintLayout gridsContainer;

    /**
     * Set from v_grille_view_red_point; it is typed as a plain View, so only its presence is
     * checked, not its class.
     */
    @NonNull
    public final View grilleViewRedPoint;

    /**
     * Set from feedback_container, the eighth lookup.
     */
    @NonNull
    public final ConstraintLayout feedbackContainer;

    /**
     * Set from iv_avatar, the only ImageView lookup among the containers and ninth in bind.
     */
    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final ConstraintLayout messageContainer;

    /**
     * Set from cl_mute_camera_sound. Its text view is muteCameraSoundText and v_mute_camera_sound
     * fills muteCameraSoundView, so these are three separate lookups.
     */
    @NonNull
    public final ConstraintLayout muteCameraSoundContainer;

    /**
     * Set from v_mute_camera_sound, the final lookup; if only this view is missing, every earlier
     * view was found and the error names this ID.
     */
    @NonNull
    public final View muteCameraSoundView;

    /**
     * Set from privacy_container, the eleventh lookup and the last one made before the root is
     * cast.
     */
    @NonNull
    public final ConstraintLayout privacyContainer;

    /**
     * Parameters are positional and many share a type, so a swapped argument compiles without
     * complaint. Positions 2 to 9 are all ConstraintLayout, and most positions from 14 on are
     * AppCompatTextView. bind's call must match this order exactly; for example, tvClose in the
     * fifteenth slot feeds closeIcon.
     */
    private SettingsBinding(@NonNull final NestedScrollView root, @NonNull final ConstraintLayout aboutContainer, @NonNull final ConstraintLayout accountContainer, @NonNull final ConstraintLayout agreementContainer,@NonNull final ConstraintLayout cameraTimerContainer,@NonNull final ConstraintLayout gridsContainer,@NonNull final ConstraintLayout muteCameraSoundContainer,@NonNull final ConstraintLayout systemNotificationContainer,@NonNull final ConstraintLayout feedbackContainer, @NonNull final ImageView avatarImage, @NonNull final ConstraintLayout messageContainer, @NonNull final ConstraintLayout privacyContainer, @NonNull final NestedScrollView root2, @NonNull final AppCompatTextView tvBeautySwitch, @NonNull final QMUIAlphaImageView tvClose, @NonNull final AppCompatTextView tvDelayShot1, @NonNull final AppCompatTextView tvDelayShot2, @NonNull final AppCompatTextView tvDelayShot3, @NonNull final AppCompatTextView tvFaceLiftSwitch, @NonNull final AppCompatTextView loginStateView, @NonNull final AppCompatTextView tvMakeupSwitch, @NonNull final AppCompatTextView messageNumView, @NonNull final AppCompatTextView tvMuteCameraSound, @NonNull final AppCompatTextView phoneView, @NonNull final AppCompatTextView qqView, @NonNull final AppCompatTextView tvSaveAlbumSwitch, @NonNull final AppCompatTextView showGrilleText, @NonNull final AppCompatTextView systemNotificationText, @NonNull final AppCompatTextView userNameText, @NonNull final View grilleViewRedPointView, @NonNull final View muteCameraSoundView) {
        this.root = root;
        this.aboutContainer = aboutContainer;
        this.accountContainer = accountContainer;
        this.agreementContainer = agreementContainer;
        this.cameraTimerContainer = cameraTimerContainer;
        this.gridsContainer = gridsContainer;
        this.muteCameraSoundContainer = muteCameraSoundContainer;
        this.systemNotificationContainer = systemNotificationContainer;
        this.feedbackContainer = feedbackContainer;
        this.avatarImage = avatarImage;
        this.messageContainer = messageContainer;
        this.privacyContainer = privacyContainer;
        // From here, tv-prefixed parameters are stored under names ending in Text, for example
        // tvBeautySwitch into beautySwitchText.
        this.beautySwitchText = tvBeautySwitch;
        this.closeIcon = tvClose;
        this.delayShot1Text = tvDelayShot1;
        this.delayShot2Text = tvDelayShot2;
        this.delayShot3Text = tvDelayShot3;
        this.faceLiftSwitchText = tvFaceLiftSwitch;
        // loginStateView and messageNumView are text views despite the View suffix in their
        // parameter names.
        this.loginStateText = loginStateView;
        this.makeupSwitchText = tvMakeupSwitch;
        this.messageNumText = messageNumView;
        this.muteCameraSoundText = tvMuteCameraSound;
        this.saveAlbumSwitchText = tvSaveAlbumSwitch;
        this.showGrilleText = showGrilleText;
        this.systemNotificationText = systemNotificationText;
        this.userNameText = userNameText;
        // Parameter grilleViewRedPointView lands in the shorter grilleViewRedPoint field.
        this.grilleViewRedPoint = grilleViewRedPointView;
        this.muteCameraSoundView = muteCameraSoundView;
    }

    @NonNull
    public static SettingsBinding bind(@NonNull View rootView) {
        // Each view is fetched and null-checked before the next, and id is reassigned before every
        // lookup. When any check fails, control falls out of all the nested ifs to the throw, with
        // id naming the first missing view.
        int id = R.id.about_container;
        ConstraintLayout aboutContainer = rootView.findViewById(id);
        if (aboutContainer != null) {
            id = R.id.account_container;
            ConstraintLayout accountContainer = rootView.findViewById(id);
            if (accountContainer != null) {
                id = R.id.agreement_container;
                ConstraintLayout agreementContainer = rootView.findViewById(id);
                if (agreementContainer != null) {
                    // Container IDs switch to a cl_ prefix here; the resulting locals feed
                    // cameraTimerContainer, gridsContainer, muteCameraSoundContainer and
                    // systemNotificationContainer.
                    id = R.id.cl_camera_timer;
                    ConstraintLayout clCameraTimer = rootView.findViewById(id);
                    if (clCameraTimer != null) {
                        id = R.id.cl_grids;
                        ConstraintLayout clGrids = rootView.findViewById(id);
                        if (clGrids != null) {
                            id = R.id.cl_mute_camera_sound;
                            ConstraintLayout clMuteCameraSound = rootView.findViewById(id);
                            if (clMuteCameraSound != null) {
                                id = R.id.cl_system_notification;
                                ConstraintLayout clSystemNotification = rootView.findViewById(id);
                                if (clSystemNotification != null) {
                                    id = R.id.feedback_container;
                                    ConstraintLayout feedbackContainer = rootView.findViewById(id);
                                    if (feedbackContainer != null) {
                                        id = R.id.iv_avatar;
                                        ImageView ivAvatar = rootView.findViewById(id);
                                        if (ivAvatar != null) {
                                            id = R.id.message_container;
                                            ConstraintLayout messageContainer = rootView.findViewById(id);
                                            if (messageContainer != null) {
                                                id = R.id.privacy_container;
                                                ConstraintLayout privacyContainer = rootView.findViewById(id);
                                                if (privacyContainer != null) {
                                                    // The cast happens only after all eleven earlier
                                                    // lookups succeed, so a missing container is
                                                    // reported before a wrong root type. A root that is
                                                    // not a NestedScrollView throws ClassCastException
                                                    // here.
                                                    NestedScrollView scrollView = (NestedScrollView) rootView;
                                                    id = R.id.tv_beauty_switch;
                                                    AppCompatTextView tvBeautySwitch = rootView.findViewById(id);
                                                    if (tvBeautySwitch != null) {
                                                        id = R.id.tv_close;
                                                        // Typed as an alpha image view, so the tv_close
                                                        // element must be that class or a subclass.
                                                        // Otherwise the assignment from findViewById's
                                                        // generic return throws ClassCastException.
                                                        QMUIAlphaImageView tvClose = rootView.findViewById(id);
                                                        if (tvClose != null) {
                                                            // The delay-shot views are looked up separately. If
                                                            // only tv_delay_shot2 is absent, the error names
                                                            // tv_delay_shot2, because id was reassigned just
                                                            // before its lookup.
                                                            id = R.id.tv_delay_shot1;
                                                            AppCompatTextView tvDelayShot1 = rootView.findViewById(id);
                                                            if (tvDelayShot1 != null) {
                                                                id = R.id.tv_delay_shot2;
                                                                AppCompatTextView tvDelayShot2 = rootView.findViewById(id);
                                                                if (tvDelayShot2 != null) {
                                                                    id = R.id.tv_delay_shot3;
                                                                    AppCompatTextView tvDelayShot3 = rootView.findViewById(id);
                                                                    if (tvDelayShot3 != null) {
                                                                        id = R.id.tv_face_lift_switch;
                                                                        AppCompatTextView tvFaceLiftSwitch = rootView.findViewById(id);
                                                                        if (tvFaceLiftSwitch != null) {
                                                                            id = R.id.tv_login_state;
                                                                            AppCompatTextView tvLoginState = rootView.findViewById(id);
                                                                            if (tvLoginState != null) {
                                                                                id = R.id.tv_makeup_switch;
                                                                                AppCompatTextView tvMakeupSwitch = rootView.findViewById(id);
                                                                                if (tvMakeupSwitch != null) {
                                                                                    id = R.id.tv_message_num;
                                                                                    AppCompatTextView tvMessageNum = rootView.findViewById(id);
                                                                                    if (tvMessageNum != null) {
                                                                                        id = R.id.tv_mute_camera_sound;
                                                                                        AppCompatTextView tvMuteCameraSound = rootView.findViewById(id);
                                                                                        if (tvMuteCameraSound != null) {
                                                                                            // tv_phone and the lookup after it are required like
                                                                                            // every other ID here; a layout without them makes
                                                                                            // bind throw.
                                                                                            id = R.id.tv_phone;
                                                                                            AppCompatTextView tvPhone = rootView.findViewById(id);
                                                                                            if (tvPhone != null) {
                                                                                                id = R.id.tv_qq;
                                                                                                AppCompatTextView tvQq = rootView.findViewById(id);
                                                                                                if (tvQq != null) {
                                                                                                    id = R.id.tv_save_album_switch;
                                                                                                    AppCompatTextView tvSaveAlbumSwitch = rootView.findViewById(id);
                                                                                                    if (tvSaveAlbumSwitch != null) {
                                                                                                        id = R.id.tv_show_grille;
                                                                                                        AppCompatTextView tvShowGrille = rootView.findViewById(id);
                                                                                                        if (tvShowGrille != null) {
                                                                                                            id = R.id.tv_system_notification;
                                                                                                            AppCompatTextView tvSystemNotification = rootView.findViewById(id);
                                                                                                            if (tvSystemNotification != null) {
                                                                                                                id = R.id.tv_user_name;
                                                                                                                AppCompatTextView tvUserName = rootView.findViewById(id);
                                                                                                                if (tvUserName != null) {
                                                                                                                    // The last two lookups return plain View, so any
                                                                                                                    // view type carrying these IDs satisfies them.
                                                                                                                    id = R.id.v_grille_view_red_point;
                                                                                                                    View vGrilleViewRedPoint = rootView.findViewById(id);
                                                                                                                    if (vGrilleViewRedPoint != null) {
                                                                                                                        id = R.id.v_mute_camera_sound;
                                                                                                                        View vMuteCameraSound = rootView.findViewById(id);
                                                                                                                        if (vMuteCameraSound != null) {
                                                                                                                            // scrollView is passed twice, as root and in the
                                                                                                                            // root2 slot. Argument order must track the
                                                                                                                            // constructor's parameter list exactly, since many
                                                                                                                            // neighbours share a type.
                                                                                                                            return new SettingsBinding(scrollView, aboutContainer, accountContainer, agreementContainer, clCameraTimer, clGrids, clMuteCameraSound, clSystemNotification,feedbackContainer,ivAvatar, messageContainer, privacyContainer, scrollView, tvBeautySwitch, tvClose, tvDelayShot1, tvDelayShot2, tvDelayShot3, tvFaceLiftSwitch, tvLoginState, tvMakeupSwitch, tvMessageNum, tvMuteCameraSound, tvPhone, tvQq, tvSaveAlbumSwitch, tvShowGrille, tvSystemNotification, tvUserName, vGrilleViewRedPoint, vMuteCameraSound);
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when some lookup returned null. id then identifies the first missing view,
        // and getResourceName turns it into package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException here signals a layout that lacks a required view, not a null
        // argument.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching but with parent, so the parent's layout params are applied to
        // the new root. attachToParent true then adds the view manually and needs a non-null
        // parent.
        View view = inflater.inflate(R.layout.fragment_settings, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        // bind runs after any attach, so a failed lookup throws with the view already added to
        // parent.
        return bind(view);
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        // The same object that bind cast from rootView.
        return this.root;
    }
}
