/* Stand-in for the data binding compiler's generated component interface: this app binds no adapters through it. */
package androidx.databinding;

public interface DataBindingComponent {
}
