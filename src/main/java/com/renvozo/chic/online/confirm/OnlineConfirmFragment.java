/*
 * BaseConfirmFragment subclass with no members of its own; all behavior is inherited.
 */
package com.renvozo.chic.online.confirm;

import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmFragment;

public class OnlineConfirmFragment extends BaseConfirmFragment {
}
