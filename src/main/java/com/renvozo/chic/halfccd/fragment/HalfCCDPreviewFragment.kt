package com.renvozo.chic.halfccd.fragment

import com.renvozo.chic.online.fragment.OnlinePreviewFragment

/**
 * The half-CCD camera's preview: the online preview, inflated from the half-CCD preview layout that
 * the camera's layout config names.
 */
class HalfCCDPreviewFragment : OnlinePreviewFragment()
