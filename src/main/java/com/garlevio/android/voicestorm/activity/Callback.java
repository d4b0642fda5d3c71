/*
 * Holds a method name and optional preset arguments, and calls that method by reflection on a
 * target object. Subclasses choose the target in invoke and pass it to invokeMethod, which finds
 * the method by name, puts the preset arguments before the call's own and fits the list to the
 * parameter count. The name and the preset arguments go into a Parcel in that order and are read
 * back in the same order.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public abstract class Callback implements Parcelable
{
  /*
  ** Constructors
  */
  public Callback(@Size(min = 1) String name)
  {
    methodName = name;
  }

  public Callback setArgs(Object... args)
  {
    this.args = args;
    return this;
  }

  /*
  ** Callback
  */
  public abstract boolean invoke(@NonNull Activity activity, Object... args);

  /*
  ** Internals
  */
  private String methodName;
  private Object[] args;

  /**
   * Returns true only when the reflective call completes; a rejected or failing call is logged and
   * gives false. A null target, or a name found on neither the class nor its direct superclass,
   * throws a RuntimeException instead.
   */
  public boolean invokeMethod(@NonNull Object object, Object... args)
  {
    boolean result = false;

    if (object == null)
    {
      throw new RuntimeException(new NullPointerException("Null target: Callback.invokeMethod(\"" + getMethodName() + "\")"));
    }
    else
    {
      Method method = findMethod(object.getClass());

      // Only one level up is searched, so a method declared on a grandparent class is not found.
      if (method == null)
        method = findMethod(object.getClass().getSuperclass());

      if (method != null)
      {
        method.setAccessible(true);
        args = concatArgs(this.args, args);
        int nParms = method.getParameterTypes().length;
        // Arrays.copyOf cuts or pads with nulls: preset {a} and call args {b, c} become {a, b} for
        // a two-parameter method and {a, b, c, null} for a four-parameter one.
        Object[] argsToUse = (args.length != nParms) ? Arrays.copyOf(args, nParms) : args;

        try
        {
          method.invoke(object, argsToUse);
          result = true;
        } catch(IllegalArgumentException e)
        {
          Log.e("Callback","java.lang.IllegalArgumentException: " + toString(), e);
        } catch(IllegalAccessException e)
        {
          Log.e("Callback", "java.lang.IllegalAccessException: " + toString(), e);
        } catch(InvocationTargetException e)
        {
          Log.e("Callback", "java.lang.reflect.InvocationTargetException: " + toString(), e);
        }
      }
      else
      {
        String message = "invoke: didn't find method: " + methodName + " on class: " + object.getClass().getSimpleName() + ", " + toString();

        Log.w("Callback", message);

        throw new RuntimeException(new NoSuchMethodException(message));
      }
    }

    return result;
  }

  private static Object[] concatArgs(Object[] args1, Object[] args2)
  {
    int nArgs1 = (args1 != null) ? args1.length : 0;
    int nArgs2 = (args2 != null) ? args2.length : 0;
    Object[] result = new Object[nArgs1 + nArgs2];

    if (nArgs1 > 0) System.arraycopy(args1, 0, result, 0, nArgs1);
    if (nArgs2 > 0) System.arraycopy(args2, 0, result, nArgs1, nArgs2);

    return result;
  }

  @Nullable
  public Method findMethod(Class<?> objectClass)
  {
    return findMethodByName(objectClass, methodName);
  }

  @Nullable
  public static Method findMethodByName(Class<?> objectClass, @NonNull String methodName)
  {
    Method[] methods = objectClass.getDeclaredMethods();
    Method result = null;

    for(Method m : methods)
    {
      // The first declared method with a matching name wins whatever its parameters, and
      // getDeclaredMethods returns methods in no set order, so overloads are not told apart.
      if (methodName.equals(m.getName()))
      {
        result = m;
        break;
      }
    }

    return result;
  }

  /*
  ** Getters
  */
  public Object[] getArgs()
  {
    return args;
  }

  public String getMethodName()
  {
    return methodName;
  }

  /*
  ** Implements Parcelable
  */
  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(methodName);
    dest.writeArray(args);
  }

  protected Callback(Parcel in)
  {
    methodName = in.readString();

    // Elements of args must be types that Parcel.writeArray accepts; custom Parcelables are loaded
    // with this class's loader.
    args = in.readArray(Callback.class.getClassLoader());
  }

}
