package com.jetbrains.jdbc.base.utils.translators

/**
 * Gives the name of the Java class that values of a native type are read as.
 */
interface IJdbcToJavaTypeTranslator {
    fun fromNativeToJava(nativeType: Int): String
}
