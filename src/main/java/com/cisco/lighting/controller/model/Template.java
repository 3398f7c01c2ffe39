/*
 * Holds a named template made of a global content string and an interface content string. Equality
 * and hash code depend only on the name, so two templates with the same name but different content
 * count as equal and replace each other as keys in hash-based collections.
 */
package com.cisco.lighting.controller.model;

/**
 * Defines template attributes and behaviour.
 */
public class Template {

    private String name;
    private String globalContent;
    private String interfaceContent;

    public Template(String name, String globalContent, String interfaceContent) {
        this.name = name;
        this.globalContent = globalContent;
        this.interfaceContent = interfaceContent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGlobalContent() {
        return globalContent;
    }

    public void setGlobalContent(String globalContent) {
        this.globalContent = globalContent;
    }

    public String getInterfaceContent() {
        return interfaceContent;
    }

    public void setInterfaceContent(String interfaceContent) {
        this.interfaceContent = interfaceContent;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Template{");
        sb.append(", name='").append(name).append('\'');
        sb.append(", GlobalContent='").append(globalContent).append('\'');
        sb.append(", InterfaceContent='").append(interfaceContent).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Template)) return false;

        Template template = (Template) o;

        // The name comparison handles null: two null names are equal, and a null name never equals
        // a non-null one. The content fields are not compared.
        return !(name != null ? !name.equals(template.name) : template.name != null);

    }

    @Override
    public int hashCode() {
        // A null name hashes to 0, which agrees with equals treating two null names as equal.
        return name != null ? name.hashCode() : 0;
    }
}
