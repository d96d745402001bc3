/*
 * Gson model of a "LearningMigration" JSON array whose entries each hold an Id, a Type and a list
 * of packs.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2

@Keep
data class LearningMigration(

	@c_2("LearningMigration")
	val learningMigration: List<LearningMigration>
) {
	@Keep
	data class LearningMigration(

		@c_2("Id")
		val id: String,

		@c_2("Type")
		val type: String,

		@c_2("Packs")
		val packs: List<Pack>

	) {

		/**
		 * Each pack pairs a ReferenceId string with a PackId string.
		 */
		@Keep
		data class Pack(

			@c_2("ReferenceId")
			val referenceId: String,

			@c_2("PackId")
			val packId: String
		)
	}
}
