/*
 * Finds every compiled class of the message package in the directory it was loaded from and loads
 * each one, running its static initialiser. It then calls every public (int, Node) constructor of
 * a BaseMessage subclass on an empty element. assertAll gathers all failures, so one broken class
 * does not hide the others, and the classes listed in THROW_WHEN_ELEMENT_MISSING must throw
 * instead.
 */
package com.nokia.em.bts.coreasset.message;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * Every class of the message package loads (its static initialiser runs), and every reply parser
 * survives an element with no children.
 */
class MessagePackageTest {

    // These parsers look the element they need up by tag and throw (as declared) when it is missing.
    private static final Set<String> THROW_WHEN_ELEMENT_MISSING = Set.of("MessageFlags", "CoreAssetTypeMessage");

    /**
     * Requires the package to be compiled into a directory on the class path, since the code
     * source location is listed as a folder; nested classes come out under their $ names, which
     * Class.forName accepts.
     */
    private static List<String> packageClassNames() throws Exception {
        String pkg = ResultCodeMessage.class.getPackageName();
        Path dir = Paths.get(ResultCodeMessage.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolve(pkg.replace('.', '/'));
        try (Stream<Path> files = Files.list(dir)) {
            return files.map(f -> f.getFileName().toString()).filter(n -> n.endsWith(".class"))
                    .map(n -> pkg + "." + n.substring(0, n.length() - ".class".length())).sorted()
                    .collect(Collectors.toList());
        }
    }

    @Test
    void everyClassLoadsAndEveryParserSurvivesAnEmptyElement() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        List<String> names = packageClassNames();
        assertFalse(names.isEmpty());

        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element empty = document.createElement("reply");
        document.appendChild(empty);

        List<Executable> checks = new ArrayList<>();
        for (String name : names) {
            checks.add(() -> assertDoesNotThrow(() -> Class.forName(name, true, loader), name));
        }
        assertAll("static initialisers", checks);

        checks.clear();
        for (String name : names) {
            // The first pass already initialised each class, so this only fetches it.
            Class<?> type = Class.forName(name, true, loader);
            if (!BaseMessage.class.isAssignableFrom(type)) {
                continue;
            }
            for (Constructor<?> parser : type.getConstructors()) {
                // Only constructors taking exactly an int and a Node count as reply parsers; each
                // is passed 1 and the childless element.
                if (!List.of(parser.getParameterTypes()).equals(List.of(int.class, Node.class))) {
                    continue;
                }
                if (THROW_WHEN_ELEMENT_MISSING.contains(type.getSimpleName())) {
                    // Reflection wraps whatever the constructor throws in
                    // InvocationTargetException, so the cause is what must be an Exception.
                    checks.add(() -> assertInstanceOf(Exception.class, assertThrows(InvocationTargetException.class,
                            () -> parser.newInstance(1, empty), name).getCause(), name));
                } else {
                    checks.add(() -> assertDoesNotThrow(() -> parser.newInstance(1, empty), name));
                }
            }
        }
        assertAll("parsers on an element with no children", checks);
    }
}
