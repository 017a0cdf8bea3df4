/*
 * Type-checked lookups. asFunction returns null for input that is not a Function. valueOrDefault
 * unwraps one ValueGetter level and returns defaultValue for null or wrongly typed values.
 */
package app.value;

import com.bykv.vk.openvk.api.proto.ValueSet;

import java.util.function.Function;

public abstract class ValueUtils {

	public static Function asFunction(Object object) {
		if (object instanceof Function) {
			return (Function) object;
		}
		return null;
	}

	public static Object valueOrDefault(Object obj, Class<?> expectedType, Object defaultValue) {
		if (obj instanceof ValueSet.ValueGetter) {
			obj = ((ValueSet.ValueGetter) obj).get();
		}
		if (expectedType.isInstance(obj)) return obj;
		return defaultValue;
	}

}
