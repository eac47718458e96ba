/*
 * Static entry points that build an Injector from a type description and only delegate:
 * java.lang.reflect.Type arguments go to JavaTypes, while KClass and KType arguments go to
 * KotlinTypes. Each typeOf has a typeOfNullable twin taking the same inputs. Most come in one form
 * with a leading SerializersModule and one without, so callers choose by what they hold. None of
 * these methods adds logic of its own, so the behaviour for an unknown or unsupported type is
 * whatever the delegate does.
 */
package reflect;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;
import kotlin.reflect.KType;

import kotlinx.serialization.modules.SerializersModule;

import org.jetbrains.annotations.NotNull;

public abstract class TypeUtils {

    @NotNull
    public static final Injector typeOf(@NotNull SerializersModule $this$typeOf, @NotNull KClass<?> clazz) {
        return KotlinTypes.typeOf($this$typeOf, clazz);
    }

    @NotNull
    public static final Injector typeOf(@NotNull SerializersModule $this$typeOf, @NotNull KClass<?> clazz, @NotNull Injector[] args) {
        return KotlinTypes.typeOf($this$typeOf, clazz, args);
    }

    @NotNull
    public static final Injector typeOf(@NotNull String name) {
        return KotlinTypes.typeOf(name);
    }

    @NotNull
    public static final Injector typeOfNullable(@NotNull SerializersModule $this$typeOfNullable, @NotNull KClass<?> clazz) {
        return KotlinTypes.typeOfNullable($this$typeOfNullable, clazz);
    }

    @NotNull
    public static final Injector typeOfNullable(@NotNull SerializersModule $this$typeOfNullable, @NotNull KClass<?> clazz, @NotNull Injector[] args) {
        return KotlinTypes.typeOfNullable($this$typeOfNullable, clazz, args);
    }

    /**
     * The only list-specific builder; the element classifier is passed as a deferred Function0
     * rather than as a value.
     */
    @NotNull
    public static final Injector typeOfList(@NotNull KClass<Object> element, @NotNull List<? extends Injector> arguments, @NotNull Function0 elementClassifier) {
        return KotlinTypes.typeOfList(element, arguments, elementClassifier);
    }

    @NotNull
    public static final Injector typeOf(@NotNull KType $this$typeOf) {
        return KotlinTypes.typeOf($this$typeOf);
    }

    /**
     * The only Type overload without a module; the module-taking Type variants below also go to
     * JavaTypes.
     */
    @NotNull
    public static final Injector typeOf(@NotNull Type $this$typeOf) {
        return JavaTypes.typeOf($this$typeOf);
    }

    @NotNull
    public static final <T> Injector typeOf(@NotNull KClass<T> $this$typeOf) {
        return KotlinTypes.typeOf($this$typeOf);
    }

    /**
     * Nullability is chosen by the boolean here instead of by picking typeOf or typeOfNullable.
     */
    @NotNull
    public static final Injector typeOf(@NotNull KClass<?> $this$typeOf, @NotNull List<? extends Injector> arguments, boolean nullable) {
        return KotlinTypes.typeOf($this$typeOf, arguments, nullable);
    }

    @NotNull
    public static final Injector typeOf(@NotNull SerializersModule $this$typeOf, @NotNull KType projection) {
        return KotlinTypes.typeOf($this$typeOf, projection);
    }

    @NotNull
    public static final Injector typeOf(@NotNull SerializersModule $this$typeOf, @NotNull Type javaType) {
        return JavaTypes.typeOf($this$typeOf, javaType);
    }

    /**
     * Same as the module-free overload with a nullable flag, but resolving against the given
     * SerializersModule.
     */
    @NotNull
    public static final Injector typeOf(@NotNull SerializersModule $this$typeOf, @NotNull KClass<?> $this$typeOf_u24lambda_u2d1, @NotNull List<? extends Injector> arguments, boolean nullable) {
        return KotlinTypes.typeOf($this$typeOf, $this$typeOf_u24lambda_u2d1, arguments, nullable);
    }

    @NotNull
    public static final Injector typeOfNullable(@NotNull KType $this$typeOfNullable) {
        return KotlinTypes.typeOfNullable($this$typeOfNullable);
    }

    @NotNull
    public static final Injector typeOfNullable(@NotNull Type $this$typeOfNullable) {
        return JavaTypes.typeOfNullable($this$typeOfNullable);
    }

    @NotNull
    public static final <T> Injector typeOfNullable(@NotNull KClass<T> $this$typeOfNullable) {
        return KotlinTypes.typeOfNullable($this$typeOfNullable);
    }

    @NotNull
    public static final Injector typeOfNullable(@NotNull SerializersModule $this$typeOfNullable, @NotNull KType projection) {
        return KotlinTypes.typeOfNullable($this$typeOfNullable, projection);
    }

    @NotNull
    public static final Injector typeOfNullable(@NotNull SerializersModule $this$typeOfNullable, @NotNull Type javaType) {
        return JavaTypes.typeOfNullable($this$typeOfNullable, javaType);
    }

    /**
     * Converts a whole list of projections at once, applies one nullable flag to every element,
     * and returns a List of Injector.
     */
    @NotNull
    public static final List<Injector> typeOf(@NotNull SerializersModule $this$typeOf, @NotNull List<? extends KType> projections, boolean nullable) {
        return KotlinTypes.typeOf($this$typeOf, projections, nullable);
    }
}
