package android.databinding;

/**
 * The mapper DataBindingUtil loads by name, as the data binding build writes it: it hands every
 * layout to the app's own mapper, which names the base-adapters mapper as its dependency.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.garlevio.android.voicestorm.DataBinderMapperImpl());
  }
}
