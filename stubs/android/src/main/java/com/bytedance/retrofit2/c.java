package com.bytedance.retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/** Stand-in for TTNet's Retrofit: a call adapter, turning a {@link Call} into a service method's return value. */
public interface c<T> {
    /** The type of the response body the adapter wants (what the converter makes). */
    Type a();

    <R> T a(Call<R> call);

    /** Makes call adapters for the return types it knows; a Retrofit asks each in turn. */
    abstract class a_2 {
        /** An adapter for the return type, or null to decline it. */
        public abstract c<?> a(Type returnType, Annotation[] annotations, t retrofit);

        /** The raw class of a type, e.g. {@code List} for {@code List<String>}. */
        protected static Class<?> a(Type type) {
            if (type instanceof Class<?>) {
                return (Class<?>) type;
            }
            if (type instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) type).getRawType();
            }
            if (type instanceof GenericArrayType) {
                Type component = ((GenericArrayType) type).getGenericComponentType();
                return java.lang.reflect.Array.newInstance(a(component), 0).getClass();
            }
            if (type instanceof TypeVariable) {
                return Object.class;
            }
            if (type instanceof WildcardType) {
                return a(((WildcardType) type).getUpperBounds()[0]);
            }
            throw new IllegalArgumentException("Unexpected type " + type);
        }

        /** The upper bound of the type argument at the index, e.g. index 0 of {@code Map<? extends String, Integer>} is String. */
        protected static Type a(int index, ParameterizedType type) {
            Type[] arguments = type.getActualTypeArguments();
            if (index < 0 || index >= arguments.length) {
                throw new IllegalArgumentException("Index " + index + " not in range [0," + arguments.length + ") for " + type);
            }
            Type argument = arguments[index];
            if (argument instanceof WildcardType) {
                return ((WildcardType) argument).getUpperBounds()[0];
            }
            return argument;
        }
    }
}
