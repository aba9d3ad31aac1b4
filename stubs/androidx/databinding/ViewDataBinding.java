/*
 * Stand-in for androidx databinding-runtime (not served): the base of the generated bindings. It maps the
 * views of a plain layout into the bindings array (the root at 0, views by id through the generated table,
 * views tagged "binding_N", included layouts whose root is tagged "layout/NAME_0") and runs the
 * bindings on the main looper after a rebind is requested.
 */
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final View mRoot;
    private boolean mPendingRebind;
    private ViewDataBinding mContainingBinding;

    /**
     * bindingComponent and localFieldCount are ignored in this stub, while the library keeps the
     * component and allocates observers for that many fields.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract void executeBindings();

    /**
     * Empty in this stub, so no property-change callbacks run, while the library notifies
     * callbacks added through addOnPropertyChangedCallback.
     */
    public void notifyPropertyChanged(int fieldId) {
    }

    protected void setRootTag(View view) {
        // This stub overwrites the view's plain tag, while the library stores the binding under
        // the R.id.dataBinding tag key.
        view.setTag(this);
    }

    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.mContainingBinding = this;
        }
    }

    protected void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
            return;
        }
        if (mPendingRebind) {
            return;
        }
        mPendingRebind = true;
        MAIN.post(this::executePendingBindings);
    }

    /**
     * Runs only this binding even when it is included in another, while the library passes the
     * call on to the containing binding.
     */
    public void executePendingBindings() {
        mPendingRebind = false;
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executePendingBindings();
    }

    protected static boolean safeUnbox(Boolean boxed) {
        return boxed != null && boxed;
    }

    protected void setRootTag(View[] views) {
        for (View view : views) {
            setRootTag(view);
        }
    }

    /**
     * A merge layout: its top-level views go by their binding tags, then their children.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View[] roots, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        for (View root : roots) {
            Object tag = root.getTag();
            if (tag instanceof String && ((String) tag).startsWith("binding_")) {
                bindings[Integer.parseInt(((String) tag).substring(8))] = root;
            } else if (viewsWithIds != null && root.getId() != View.NO_ID && viewsWithIds.get(root.getId(), -1) >= 0) {
                bindings[viewsWithIds.get(root.getId())] = root;
            }
            mapChildren(bindingComponent, root, bindings, includes, viewsWithIds);
        }
        return bindings;
    }

    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        mapChildren(bindingComponent, root, bindings, includes, viewsWithIds);
        return bindings;
    }

    private static void mapChildren(DataBindingComponent component, View view, Object[] bindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            Object tag = child.getTag();
            if (tag instanceof String && ((String) tag).startsWith("layout/") && includes != null) {
                String name = ((String) tag).substring(7, ((String) tag).lastIndexOf('_'));
                if (bindInclude(component, child, name, bindings, includes)) {
                    continue;
                }
            }
            if (tag instanceof String && ((String) tag).startsWith("binding_")) {
                bindings[Integer.parseInt(((String) tag).substring(8))] = child;
            } else if (viewsWithIds != null && child.getId() != View.NO_ID && viewsWithIds.get(child.getId(), -1) >= 0) {
                int index = viewsWithIds.get(child.getId());
                if (bindings[index] == null) {
                    bindings[index] = child;
                }
            }
            mapChildren(component, child, bindings, includes, viewsWithIds);
        }
    }

    private static boolean bindInclude(DataBindingComponent component, View child, String name, Object[] bindings,
            IncludedLayouts includes) {
        for (int i = 0; i < includes.layouts.length; i++) {
            String[] names = includes.layouts[i];
            for (int j = 0; names != null && j < names.length; j++) {
                if (names[j].equals(name)) {
                    bindings[includes.indexes[i][j]] = DataBindingUtil.bind(component, child, includes.layoutIds[i][j]);
                    return true;
                }
            }
        }
        return false;
    }

    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
