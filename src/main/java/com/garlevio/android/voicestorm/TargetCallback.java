/*
 * Invokes a named method reflectively on every object in the app's UniqueList store, posting each
 * call to the main thread. forTarget registers an object in the store once and returns a callback
 * for a method name. withArgs builds up arguments across calls, and dispatch appends more before
 * walking the targets. The boolean result only says that at least one target declared a method of
 * that name; the calls run later, and any failures are only logged. The method name and arguments
 * can travel in a Parcel.
 */
package com.garlevio.android.voicestorm;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * A callback that calls a method, looked up by name, on every object of a UniqueList.
 *
 * The calls are posted to the main thread; their results are not collected.
 */
public class TargetCallback
  implements Parcelable {

  /**
   * A single main-looper handler shared by every instance, so every invocation runs on the UI
   * thread.
   */
  private static Handler mainHandler = new Handler(Looper.getMainLooper());

  private String methodName;
  private Object[] args;

  public static TargetCallback forTarget(Object object, String methodName) {
    UniqueList store = VoiceStormApp.getInstance().getStore();
    // The contains check keeps an object from being registered twice.
    if (!store.contains(object)) {
      store.register(object);
    }
    return forMethod(methodName);
  }

  public static TargetCallback forMethod(String methodName) {
    return new TargetCallback(methodName);
  }

  public static boolean call(String methodName, Object... args) {
    // A one-off callback dispatched to the whole store with the given arguments.
    return new TargetCallback(methodName).dispatch(VoiceStormApp.getInstance().getStore(), args);
  }

  public TargetCallback(String methodName) {
    this.methodName = methodName;
  }

  public TargetCallback withArgs(Object... args) {
    // The first call keeps the passed array itself; later calls concatenate. Example: withArgs(a)
    // and then withArgs(b, c) yields [a, b, c].
    if (this.args == null) {
      this.args = args;
    } else {
      this.args = concatArgs(this.args, args);
    }

    return this;
  }

  private static Object[] concatArgs(Object[] a, Object[] b) {
    // A null array counts as empty, so either side may be missing.
    int countA = (a != null ? a.length : 0);
    int countB = (b != null ? b.length : 0);
    Object[] allArgs = new Object[countA + countB];

    if (countA > 0) {
      System.arraycopy(a, 0, allArgs, 0, countA);
    }
    if (countB > 0) {
      System.arraycopy(b, 0, allArgs, countA, countB);
    }
    return allArgs;
  }

  public boolean dispatch(UniqueList targets, Object... args) {
    // Arguments add up on this instance, so dispatching the same callback twice sends the
    // arguments from both calls.
    this.withArgs(args);
    return dispatchAll(targets);
  }

  public boolean dispatchAll(UniqueList targets) {
    boolean result = false;
    for (Object o : targets) {
      // invokeOn comes before the or, so every non-null target is called even after an earlier one
      // matched.
      result = (o != null ? invokeOn(o) : false) || result;
    }
    return result;
  }

  private boolean invokeOn(Object object) {
    // Matching is by name only: the first declared method of that name, searching from the class
    // up through its superclasses, is used without checking argument types.
    Method method = findMethod(object.getClass(), methodName);
    if (method == null) {
      return false;
    }
    // Made accessible so private and protected methods can also be called.
    method.setAccessible(true);
    invokeAsync(object, method, args);
    return true;
  }

  @Nullable
  public static Method findMethod(Class<?> cls, @NonNull String methodName) {
    for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
      for (Method method : c.getDeclaredMethods()) {
        if (methodName.equals(method.getName())) {
          return method;
        }
      }
    }
    return null;
  }

  private static void invokeAsync(final Object object, final Method method, final Object[] args) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        try {
          // Exceptions from the call are logged with a description of the method, arguments and
          // target, and are not rethrown.
          method.invoke(object, args);
        } catch (IllegalAccessException e) {
          Log.e("TargetCallback", "IllegalAccessException: " + describeInvocation(method, args, object), e);
        } catch (IllegalArgumentException e) {
          Log.e("TargetCallback", "IllegalArgumentException: " + describeInvocation(method, args, object), e);
        } catch (InvocationTargetException e) {
          Log.e("TargetCallback", "InvocationTargetException: " + describeInvocation(method, args, object), e);
        }
      }
    });
  }

  private static String describeInvocation(Method method, Object[] args, Object object) {
    return "invoking method " + method.toString() + " with actual args " + Arrays.toString(args) + " on target " + object;
  }

  public String getMethodName() {
    return methodName;
  }

  public Object[] getArgs() {
    return args;
  }

  @Override
  public String toString() {
    return "TargetCallback: " + getMethodName() + ", " + Arrays.toString(getArgs());
  }

  // Parcelable implementation

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(methodName);
    // Arguments must be values that Parcel can write.
    dest.writeArray(args);
  }

  private TargetCallback(Parcel in) {
    methodName = in.readString();
    // Arguments are read with this class's class loader.
    args = in.readArray(TargetCallback.class.getClassLoader());
  }

  public static final Parcelable.Creator<TargetCallback> CREATOR = new Parcelable.Creator<TargetCallback>() {
    @Override
    public TargetCallback createFromParcel(Parcel in) {
      return new TargetCallback(in);
    }

    @Override
    public TargetCallback[] newArray(int size) {
      return new TargetCallback[size];
    }
  };
}
