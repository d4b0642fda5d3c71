package android.databinding;

/**
 * The component interface the data binding build writes for this app. The app declares no binding
 * adapters on instance methods, so it has no getters.
 */
public interface DataBindingComponent {
}
