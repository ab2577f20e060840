/*
 * Empty BaseFragment subclass: only a public no-argument constructor, with no added behaviour.
 */
package com.evrinia.gold.fragment;

import com.evrinia.gold.base.BaseFragment;

public class OverseerFragment extends BaseFragment {
    public OverseerFragment() {
    }
}
