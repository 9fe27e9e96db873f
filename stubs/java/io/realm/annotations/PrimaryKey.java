// Stand-in for Realm Java's @io.realm.annotations.PrimaryKey: marks the primary key field of a model. Kept at run
// time (the real one is not) because the stand-in store finds it by reflection.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
