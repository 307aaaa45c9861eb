/*
 * A Spinner that starts with no item selected and shows its prompt text in that state. setAdapter
 * wraps the given adapter in a dynamic proxy that sends getView calls with a negative position to
 * an inner handler, which inflates a prompt label, and forwards every other call to the real
 * adapter; it then sets the AdapterView's selected and next-selected positions to -1 by
 * reflection. The prompt's text size and bold style come from two layout attributes read in init.
 */
package com.e2g2.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.e2g2.E2G2.R;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class NoDefaultSpinner extends Spinner {
    
    /**
     * Prompt text size in sp and style flag; both stay zero when no attributes are given, as the
     * one-argument constructor skips init.
     */
    private float textSizeAttr;
    private int textStyleAttr;
    
    public NoDefaultSpinner(final Context context) {
        super(context);
    }
    
    public NoDefaultSpinner(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }
    
    public NoDefaultSpinner(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.init(context, attrs);
    }
    
    private void init(final Context context, final AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NoDefaultSpinner);
            
            // Indexes 0 and 1 of the styleable array; a missing attribute keeps the field's
            // current value.
            this.textSizeAttr = a.getFloat(0, this.textSizeAttr);
            this.textStyleAttr = a.getInt(1, this.textStyleAttr);
            
            a.recycle();
        }
    }
    
    @Override
    public void setAdapter(final SpinnerAdapter orig) {
        super.setAdapter(this.newProxy(orig));
        
        try {
            // Make prompt selected by default.
            final Method m = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", int.class);
            m.setAccessible(true);
            m.invoke(this, -1);
            
            final Method n = AdapterView.class.getDeclaredMethod("setSelectedPositionInt", int.class);
            n.setAccessible(true);
            n.invoke(this, -1);
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    protected SpinnerAdapter newProxy(final SpinnerAdapter obj) {
        // The proxy implements only SpinnerAdapter, so it can't be cast to other interfaces the
        // original adapter implements.
        return (SpinnerAdapter) Proxy.newProxyInstance(obj.getClass().getClassLoader(), new Class[] {
                SpinnerAdapter.class
        }, new SpinnerAdapterProxy(obj));
    }
    
    protected class SpinnerAdapterProxy implements InvocationHandler {
        protected SpinnerAdapter obj;
        protected Method         getView;
        
        protected SpinnerAdapterProxy(final SpinnerAdapter obj) {
            this.obj = obj;
            try {
                // Looked up once so invoke can recognize getView calls by Method equality.
                this.getView = SpinnerAdapter.class.getMethod("getView", int.class, View.class, ViewGroup.class);
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
        }
        
        @Override
        public Object invoke(final Object proxy, final Method m, final Object[] args) throws Throwable {
            try {
                // Only getView calls with a negative position are diverted to the local getView,
                // which builds the prompt label; every other call, including getView at position 0
                // or more, goes to the wrapped adapter.
                return m.equals(this.getView) && (Integer) (args[0]) < 0
                        ? this.getView((Integer) args[0], (View) args[1], (ViewGroup) args[2])
                        : m.invoke(this.obj, args);
            } catch (final InvocationTargetException e) {
                // Unwraps exceptions thrown by the adapter itself so callers see the original
                // exception rather than the reflection wrapper.
                throw e.getTargetException();
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
        }
        
        protected View getView(final int position, final View convertView, final ViewGroup parent) throws IllegalAccessException {
            if (position < 0) {
                final LayoutInflater inflater = (LayoutInflater) NoDefaultSpinner.this.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                // The view_prompt layout's root must be a TextView, or this cast fails.
                final TextView label = (TextView) inflater.inflate(R.layout.view_prompt, parent, false);

                label.setText(NoDefaultSpinner.this.getPrompt());
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, NoDefaultSpinner.this.textSizeAttr);
                
                // Any positive style value, e.g. 1, makes the label bold; zero leaves the layout's
                // typeface.
                if (NoDefaultSpinner.this.textStyleAttr > 0) {
                    label.setTypeface(Typeface.DEFAULT_BOLD);
                }

                return label;
            }

            return this.obj.getView(position, convertView, parent);
        }
    }
}
