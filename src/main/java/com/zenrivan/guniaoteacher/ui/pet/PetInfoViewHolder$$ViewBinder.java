/*
 * Binds the close icon in a PetInfoViewHolder. A click on R.id.iv_close is forwarded to the
 * holder's onClick through a debouncing listener, and unbinding releases nothing.
 */
package com.zenrivan.guniaoteacher.ui.pet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenrivan.guniaoteacher.R;

public class PetInfoViewHolder$$ViewBinder<T extends PetInfoViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
            View view;
            view = finder.findRequiredView(source, R.id.iv_close, "method 'onClick'");
            // ButterKnife's debouncing listener ignores clicks that arrive in quick succession, so
            // one tap reaches onClick only once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }

    @Override
    public void unbind(T target) {
    }
}
