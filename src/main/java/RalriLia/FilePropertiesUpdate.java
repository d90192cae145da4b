package RalriLia;

import java.util.ArrayList;

/**
 * Dropbox Function for updating file properties.
 */
public class FilePropertiesUpdate implements ResponseHandler, Operation {



	private String path;
	private String templateId;
	private String fieldsToAdd;
	private String fieldsToRemove;
	private RequestArgs args;
	private ConnectionInitializer connection;

	@Override
	public void execute(RequestContext context) throws TaggedException {
		this.fieldsToAdd = context.getAttribute("AddorUpdateFields");
		this.path = context.getAttribute("path");
		this.fieldsToRemove = context.getAttribute("remove_fields");
		this.templateId = context.getAttribute("template_id");
		this.connection = (ConnectionInitializer) context.getRequiredData("connection");

		// Build the request.

		this.args = new RequestArgs();
		// Values go in as JSON strings, escaped where they need it.
		this.args.set("/json/path", this.path, ArgumentOptions.STRING);

		// fieldsToAdd - the fields to add or update if they already exist.

		if (StringUtils.isNullOrEmpty(fieldsToAdd)) {
			throw ErrorFactory.missingInput(context, "AddorUpdateFields");
		}

		// templateId - the id of the template to which these fields are to be
		// applied.

		if (StringUtils.isNullOrEmpty(templateId)) {
			throw ErrorFactory.missingInput(context, "template_id");
		}

		// If the fieldsToAdd end with "#TEMP", they represent data held in a
		// temp table

		if (fieldsToAdd.endsWith("#TEMP")) {
			// The temp table has name and value columns.

			ResultRows rows = null;
			try {
				rows = this.connection.getTempTables().getRequiredRows(fieldsToAdd);
			} catch (Exception e) {
				throw ErrorFactory.wrap(e);
			}

			// An empty temp table adds no fields to the request.
			if (rows.getRowCount() > 0) {
				int nameOrdinal = rows.findColumn("name");
				int valueOrdinal = rows.findColumn("value");
				int index = 0;

				// Now loop through and add the fields to the request.

				while (rows.next()) {
					String name = rows.getString(nameOrdinal);
					String value = rows.getString(valueOrdinal);

					// Add the new fields to the request.

					this.args
							.set("/json/update_property_groups[0]/add_or_update_fields["
											+ index + "]/name", name, ArgumentOptions.STRING);
					this.args
							.set("/json/update_property_groups[0]/add_or_update_fields["
									+ index + "]/value", value, ArgumentOptions.STRING);
					index++;
				}
			}
		} else {
			// Otherwise the input is put in as raw JSON for the whole fields array.
			this.args.set("/json/update_property_groups[0]/add_or_update_fields",
					this.fieldsToAdd);
		}

		// fieldsToRemove - the fields to remove (only if they're present).

		if (!StringUtils.isNullOrEmpty(fieldsToRemove)) {
			// Only a single field name can be removed, and it goes in at index 0.
			this.args.set(
					"/json/update_property_groups[0]/remove_fields[0]",
							this.fieldsToRemove, ArgumentOptions.STRING);
		}

		// templateId - the id of the template to which these fields are to be
		// applied.

		this.args.set("/json/update_property_groups[0]/template_id",
				this.templateId, ArgumentOptions.STRING);

		sendUpdate(this.args.toString(), context);
	}

	/**
	 * Send the actual function call to Dropbox.
	 *
	 * @param postData
	 *            The post data.
	 * @param context
	 *            The context.
	 */
	private void sendUpdate(String postData, RequestContext context)
			throws TaggedException {
		// Send the actual call to Dropbox.

		DropboxApiRequest request = new DropboxApiRequest(context);
		request.setBody(postData,"https://api.dropboxapi.com/2/file_properties/properties/update");
		request.handlers.add(this);
		try {
			request.send("post");
		} catch (TaggedException ex) {
			// A 200 status is checked here, but the exception is rethrown whatever the status or
			// message.
			if (request.response.getStatusCode() == 200) {
				String message = StringUtils.getStackTrace(ex);
				if (!StringUtils.contains(message, "(Unknown Source)",
						false)
						&& StringUtils
								.contains(message, "Object reference not set to an instance of an object.",
										false)) {
					// The error is rethrown in either case.
				}
			}

			throw ex;
		}

		// A success row is pushed only for status 200. Any other status that does not throw
		// produces no row.
		if (request.response.getStatusCode() == 200) {
			context.setRowValue("success", "true");
			context.push();
		}
	}

	@Override
	public void onRows(ArrayList<Item> rows) throws TaggedException {
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public void onRecord(RequestContext context) throws TaggedException {

	}
}
