/*
 * Converts Property to and from a JSON object with keys hp, attack and defense. While reading, a
 * bit mask records which keys were seen. With all three present, the primary constructor is called
 * directly. Otherwise a reflective call to the default-arguments constructor lets missing fields
 * take their Kotlin defaults. Unknown keys are skipped, and explicit nulls throw.
 */
package com.quasanor.composed.model.property

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PropertyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Property>() {
  private val options: JsonReader.Options = JsonReader.Options.of("hp", "attack", "defense")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "hp")

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Property").append(')')
    }

  override fun fromJson(reader: JsonReader): Property {
    // These zeros reach only the reflective constructor, which ignores any value whose mask bit is
    // still set.
    var hp: Int? = 0
    var attack: Int? = 0
    var defense: Int? = 0
    reader.beginObject()
    // Every bit starts set. Reading hp clears bit 0, attack clears bit 1 and defense clears bit 2.
    // A repeated key overwrites the earlier value.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // hp
          hp = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hp", "hp", reader)
          mask = mask and 1.inv()
        }
        1 -> {
          // attack
          attack = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("attack", "attack",
              reader)
          mask = mask and 2.inv()
        }
        2 -> {
          // defense
          defense = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("defense", "defense",
              reader)
          mask = mask and 4.inv()
        }
        -1 -> {
          // Unknown name, skip.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The low three bits cleared means all keys were read. If only hp was read, the mask is
    // 0xfffffffe, so attack and defense use their defaults.
    if (mask == 0xfffffff8.toInt()) {
      // All parameters are present
      return Property(
          hp = hp!!,
          attack = attack!!,
          defense = defense!!
      )
    } else {
      // The constructor is looked up once and cached in the volatile field. A concurrent first
      // call may look it up twice, but both lookups store an equivalent constructor.
      @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<Property> = this.constructorRef
          ?: Property::class.java.getDeclaredConstructor(Int::class.java, Int::class.java,
          Int::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
      }
      return localConstructor.newInstance(
          hp,
          attack,
          defense,
          mask,
          null
      )
    }
  }


  /**
   * Writing always emits all three keys, and a null value throws unless the adapter is wrapped
   * with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: Property?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hp")
    intAdapter.toJson(writer, value_.hp)
    writer.name("attack")
    intAdapter.toJson(writer, value_.attack)
    writer.name("defense")
    intAdapter.toJson(writer, value_.defense)
    writer.endObject()
  }

  @Volatile
  private var constructorRef: Constructor<Property>? = null
}
